/*
 * Adapts a caller-owned list of InfoItem entries into ListItemView rows for a RecyclerView. On
 * bind, each row gets its item, its switch state, primary-colored left text and a click handler
 * that reports its position.
 */
package app.list.presenter

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.ui.dialog.model.InfoItem
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.R
import ir.mimelin.android.widget.ListItemView

class ItemListAdapter(
    private val items: ArrayList<InfoItem>,
    private val context: Context
) : RecyclerView.Adapter<ItemListAdapter.ItemViewHolder>() {
    private var onItemClickListener: ((Int) -> Unit)? = null

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {

        holder.listItemView.setItem(items[position])
        // A null isChecked shows the switch off.
        holder
            .listItemView
            .setSwitchCheck(items[position].isChecked ?: false)
        holder.listItemView.setLeftTextColor(
            ResourceUtils.getColor(
                context,
                R.color.colorPrimary
            )
        )
        // The position passed is the one captured at this bind, and nothing happens while no
        // listener is set.
        holder.listItemView.setOnClickListener { onItemClickListener?.invoke(position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(ListItemView(context))

    override fun getItemCount(): Int = items.size

    /**
     * Empties the very list the caller passed in, then redraws every row.
     */
    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }


    class ItemViewHolder(val listItemView: ListItemView) : RecyclerView.ViewHolder(listItemView)
}
