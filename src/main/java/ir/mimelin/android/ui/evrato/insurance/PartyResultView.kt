/*
 * Builds each insurance card in code and binds an InsuranceListItem's icon and name to it. Callers
 * fill the adapter through setItems and empty it through clear. Both redraw the whole list.
 */
package ir.mimelin.android.ui.evrato.insurance

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.insurance.model.InsuranceListItem
import ir.mimelin.android.R
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.dp

/** The kinds of insurance of an introduction page, as cards with an icon over the name (a horizontal list). */
class PartyResultView(private val context: Context) : RecyclerView.Adapter<PartyResultView.ItemHolder>() {

    private val items = ArrayList<InsuranceListItem>()

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends to what is already shown, so a caller that wants a fresh list calls clear first. For
     * example, setItems with 2 items twice shows 4 cards.
     */
    fun setItems(list: ArrayList<InsuranceListItem>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val card = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            setBackgroundColor(ResourceUtils.getColor(context, R.color.colorWhite))
            // Each card is 96dp wide with 4dp on either side, so neighbouring cards sit 8dp apart.
            // Its height fills the list's height.
            layoutParams = RecyclerView.LayoutParams(96.dp, ViewGroup.LayoutParams.MATCH_PARENT).apply { setMargins(4.dp, 0, 4.dp, 0) }
        }
        val icon = ImageView(context)
        val name = TextView(context).apply {
            gravity = Gravity.CENTER
            typeface = FontUtils.getTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(ResourceUtils.getColor(context, R.color.mainTextColor))
        }
        // The icon is fixed at 40dp square. The name spans the card's width below it, 8dp down,
        // and its centred gravity keeps short names centred under the icon.
        card.addView(icon, LinearLayout.LayoutParams(40.dp, 40.dp))
        card.addView(name, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply { topMargin = 8.dp })
        return ItemHolder(card, icon, name)
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // iconDrawable is used as a drawable resource id, and name as plain text.
        holder.icon.setImageResource(items[position].iconDrawable)
        holder.name.text = items[position].name
    }

    class ItemHolder(view: View, val icon: ImageView, val name: TextView) : RecyclerView.ViewHolder(view)
}
