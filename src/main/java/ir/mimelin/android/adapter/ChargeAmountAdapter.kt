/*
 * Builds every chip in code, with no layout file, and binds it from its RadioThumbModel. The
 * checked flags live on the items themselves. The listener receives the tapped position and must
 * call setSelectedPosition or clearSelection to change them; selectedItem reads them back. The
 * adapter changes the list it was given or last assigned, not a copy.
 */
package ir.mimelin.android.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.payment.model.RadioThumbModel
import ir.mimelin.android.R
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.dp

/**
 * Selectable chips (amounts, charge types, options): each shows its text and, under it, its price
 * or subtitle; a checked chip is outlined in the primary colour. Taps go to the listener, which
 * decides what is checked.
 */
class ChargeAmountAdapter(items: ArrayList<RadioThumbModel>, private val context: Context) :
    RecyclerView.Adapter<ChargeAmountAdapter.ChipViewHolder>() {

    /** A new list replaces the chips. */
    var items: ArrayList<RadioThumbModel> = items
        set(value) {
            field = value
            // Full redraw; the assignment at construction does not go through this setter.
            notifyDataSetChanged()
        }

    private var listener: ChargeAmountListener? = null

    /** The first checked item. */
    val selectedItem: RadioThumbModel?
        get() = items.firstOrNull { it.checked }

    fun setListener(listener: ChargeAmountListener) {
        this.listener = listener
    }

    fun addItem(item: RadioThumbModel) {
        // Appends to that same list and redraws only the new last row.
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    fun clearSelection() {
        items.forEach { it.checked = false }
        notifyDataSetChanged()
    }

    fun setSelectedPosition(position: Int) {
        // Checks only the given index; a position outside the list, such as -1, leaves nothing
        // checked.
        items.forEachIndexed { index, item -> item.checked = index == position }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    /**
     * viewType is ignored, so every row is the same chip.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipViewHolder {
        val title = TextView(context).apply {
            typeface = FontUtils.getTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            gravity = Gravity.CENTER
        }
        val subtitle = TextView(context).apply {
            typeface = FontUtils.getTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            gravity = Gravity.CENTER
        }
        val chip = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            // Keeps a chip 48dp tall even when its subtitle is hidden.
            minimumHeight = 48.dp
            setPadding(8.dp, 6.dp, 8.dp, 6.dp)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { setMargins(4.dp, 4.dp, 4.dp, 4.dp) }
            addView(title)
            addView(subtitle)
        }
        return ChipViewHolder(chip, title, subtitle)
    }

    override fun onBindViewHolder(holder: ChipViewHolder, position: Int) {
        val item = items[position]
        // displayText is used when not empty, else the title; the same rule picks displayPrice
        // over subTitle below.
        holder.title.text = item.displayText.ifEmpty { item.title }
        val second = item.displayPrice.ifEmpty { item.subTitle }
        holder.subtitle.text = second
        // With neither a price nor a subtitle, the second line is removed from the layout.
        holder.subtitle.visibility = if (second.isEmpty()) View.GONE else View.VISIBLE
        val accent = ContextCompat.getColor(context, R.color.colorPrimary)
        val textColor = if (item.checked) accent else ContextCompat.getColor(context, R.color.list_item_title)
        holder.title.setTextColor(textColor)
        holder.subtitle.setTextColor(textColor)
        holder.itemView.isSelected = item.checked
        // A fresh drawable on each bind, so a recycled chip does not keep the previous item's
        // outline.
        holder.itemView.background = GradientDrawable().apply {
            cornerRadius = 8.dp.toFloat()
            // A bgColorRes of 0 means the item has no colour of its own, so colorSurface is used.
            setColor(if (item.bgColorRes != 0) ContextCompat.getColor(context, item.bgColorRes) else ContextCompat.getColor(context, R.color.colorSurface))
            // A checked chip gets a 2dp primary outline; others get a 1dp divider-coloured one.
            setStroke(if (item.checked) 2.dp else 1.dp, if (item.checked) accent else ContextCompat.getColor(context, R.color.list_item_divider))
        }
        // The position is read at tap time, so a row moved since binding reports its current
        // index. A row being removed reports NO_POSITION and is ignored, and with no listener set
        // a tap does nothing.
        holder.itemView.setOnClickListener { if (holder.adapterPosition != RecyclerView.NO_POSITION) listener?.onItemSelected(holder.adapterPosition) }
    }

    class ChipViewHolder(view: LinearLayout, val title: TextView, val subtitle: TextView) : RecyclerView.ViewHolder(view)

    interface ChargeAmountListener {
        /**
         * The default is empty, so an implementer may leave taps unhandled.
         */
        fun onItemSelected(position: Int) {}
    }
}
