/*
 * Renders a flat list of PackageListItem rows of two kinds: viewType 1 is a category header, and
 * any other value is a package row. onCreateViewHolder builds each row in code from its viewType,
 * and only headers get a bold font and the arrow image. onBindViewHolder then fills the texts and
 * colours from the item's model. The list is shared by reference with the screen, which changes it
 * and must then notify the adapter. Expanded and chosen states live in the models
 * (category.selected, pr.selected), not in the adapter.
 */
package app.adapter

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.model.purchase.PackagesResponse.PackageItem
import app.ui.purchase.packages.PackageListItem
import ir.mimelin.android.R
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.dp

/**
 * The internet packages list: a header for each category (its period, the lowest price and the
 * expand arrow, R.id.buttonToggleGroup) and, under an expanded one, its packages (title and price;
 * the chosen one in the primary colour). The screen adds and removes the rows.
 */
class PackageAdapter(private val items: ArrayList<PackageListItem>, private val context: Context) :
    RecyclerView.Adapter<PackageAdapter.RowHolder>() {

    /**
     * Returns the backing list itself, so changes made through it show only after the caller sends
     * a notify call.
     */
    fun getItems(): ArrayList<PackageListItem> = items

    /**
     * Gives null for an out-of-range position, while getItemViewType and onBindViewHolder index
     * the list directly.
     */
    fun getItem(position: Int): PackageListItem? = items.getOrNull(position)

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    /** The package chosen among the shown rows. */
    fun getSelectedPackage(): PackageItem? = items.firstOrNull { it.pr?.selected == true }?.pr

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder {
        // Local builder for both texts; the width of 0 with a weight lets the title (weight 1)
        // take whatever space the price leaves.
        fun text(sizeSp: Float, weight: Float) = TextView(context).apply {
            typeface = if (viewType == 1) FontUtils.getBoldTypeface(context) else FontUtils.getTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
            setTextColor(ContextCompat.getColor(context, R.color.list_item_title))
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, weight)
        }
        val title = text(14f, 1f)
        // The price gets weight 0 and its own natural width, so it sits at the row's end beside
        // the stretched title.
        val price = text(13f, 0f).apply { layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT }
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            minimumHeight = 52.dp
            setPadding(16.dp, 8.dp, 16.dp, 8.dp)
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addView(title)
            addView(price)
        }
        // The arrow exists only in header holders, and onBindViewHolder looks it up by this id
        // only on its header branch.
        if (viewType == 1) row.addView(ImageView(context).apply {
            id = R.id.buttonToggleGroup
            setImageResource(R.drawable.ic_arrow_down)
        }, LinearLayout.LayoutParams(24.dp, 24.dp).apply { marginStart = 8.dp })
        return RowHolder(row, title, price)
    }

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        val item = items[position]
        if (item.viewType == 1) {
            // A header whose category is null is left unbound.
            val category = item.category ?: return
            holder.title.text = category.period
            // The price text is empty when the category has no minimum price.
            holder.price.text = category.getMinPriceToman()?.let { context.getString(R.string.package_price_from, it) } ?: ""
            // Set on every bind because holders are recycled: 180 degrees while the category is
            // expanded (selected), 0 otherwise.
            holder.itemView.findViewById<View>(R.id.buttonToggleGroup).rotation = if (category.selected) 180f else 0f
        } else {
            val pr = item.pr ?: return
            holder.title.text = pr.title
            // A null price still fills the format, with an empty argument.
            holder.price.text = context.getString(R.string.package_price, pr.getPriceToman()?.toString() ?: "")
            // The colour and background are set in both the chosen and the plain case, so a
            // recycled row never keeps a previous row's highlight.
            val color = ContextCompat.getColor(context, if (pr.selected) R.color.colorPrimary else R.color.list_item_title)
            holder.title.setTextColor(color)
            holder.price.setTextColor(color)
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, if (pr.selected) R.color.list_item_divider else R.color.colorSurface))
        }
    }

    class RowHolder(view: View, val title: TextView, val price: TextView) : RecyclerView.ViewHolder(view)
}
