/*
 * Binds ServiceItem tiles into a RecyclerView as EvratoRowItemView cells. setItems copies the
 * given list into the adapter's own list and redraws everything. onBindViewHolder sizes each tile
 * from itemWidth, styles it from the item and passes taps to onItemClick only for enabled items.
 */
package ir.mimelin.android.ui.services.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.ui.services.model.ServiceItem
import ir.mimelin.android.ui.useful.EvratoRowItemView

/**
 * The tiles of an EvratoRow: four to the row's width (itemWidth, px). Coming-soon tiles carry the
 * badge; disabled tiles are dimmed and ignore taps.
 */
class EvratoAdapter : RecyclerView.Adapter<EvratoAdapter.TileViewHolder>() {

    /**
     * The adapter owns this list, but getItems returns this same instance, so edits made through
     * it skip notifyDataSetChanged.
     */
    private val items = ArrayList<ServiceItem>()
    var onItemClick: ((ServiceItem) -> Unit)? = null
    var itemWidth: Int = 0

    fun getItems(): ArrayList<ServiceItem> = items

    fun setItems(list: ArrayList<ServiceItem>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TileViewHolder =
        TileViewHolder(EvratoRowItemView(parent.context))

    override fun onBindViewHolder(holder: TileViewHolder, position: Int) {
        val item = items[position]
        // With itemWidth 400, each tile is 100 px wide; at 0 or below, the tile wraps its content.
        holder.tile.layoutParams = RecyclerView.LayoutParams(
            if (itemWidth > 0) itemWidth / 4 else ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        holder.tile.setIcon(item.image)
        holder.tile.setIconBackColor(item.backgroundColor)
        holder.tile.setIconColor(item.imageColor)
        holder.tile.setIconTitleColor(item.textColor)
        holder.tile.setTitle(item.title)
        holder.tile.setBadgeVisible(item.isComingSoon)
        holder.tile.alpha = if (item.isEnable) 1f else 0.5f
        // The listener is set on disabled tiles too, so this check is what drops their taps.
        holder.tile.setOnClickListener { if (item.isEnable) onItemClick?.invoke(item) }
    }

    class TileViewHolder(val tile: EvratoRowItemView) : RecyclerView.ViewHolder(tile)
}
