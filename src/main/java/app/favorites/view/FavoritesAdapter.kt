/*
 * RecyclerView adapter that shows InfoItem rows in ListItemView widgets and reports taps on a
 * row's left icon to an optional listener by position. The caller owns the backing list. The
 * mutation methods change that list in place, and each is followed by a full data-set refresh.
 */
package app.favorites.view

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.ui.dialog.model.InfoItem
import ir.mimelin.android.widget.ListItemView

class FavoritesAdapter(
    private val items: ArrayList<InfoItem>,
    private val context: Context
) : RecyclerView.Adapter<FavoritesAdapter.FavoriteViewHolder>() {
    /**
     * Null means left icon taps are ignored.
     */
    var listener: OnItemClickListener? = null

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType
    }

    override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
        holder.listItemView.setItem(items[position])
        // The position is captured at bind time. The full refresh after every change rebinds the
        // rows, which keeps it current.
        holder.listItemView.mLeftIconClickListener = object : ListItemView.LeftIconClickListener {
            override fun onLeftIconClick() {
                listener?.onItemClick(position)
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        // The view type is not used here; every row gets a fresh ListItemView.
        return FavoriteViewHolder(ListItemView(context))
    }

    fun addItems(data: ArrayList<InfoItem>) {
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun addItem(holder: InfoItem) {
        items.add(holder)
        notifyDataSetChanged()
    }

    fun replaceItem(holder: InfoItem, position: Int) {
        // set throws IndexOutOfBoundsException when the position is outside the list.
        this.items.set(position, holder)
        notifyItemChanged(position, holder)
        notifyDataSetChanged()
    }

    fun removeItem(position: Int) {
        // removeAt throws for a position outside the list, for example 3 in a list of 3 items.
        this.items.removeAt(position)
        notifyItemRemoved(position)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    class FavoriteViewHolder(itemView: ListItemView) : RecyclerView.ViewHolder(itemView) {

        val listItemView: ListItemView

        init {
            listItemView = itemView
            listItemView.isClickable = true
        }
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
