/*
 * Binds slider items into pages for a ViewPager2 and keeps the pager from reaching an end. When
 * the second-to-last page is bound, a posted task appends a copy of the whole list and refreshes
 * the adapter. Because the list is the caller's own ArrayList, the caller sees it grow too. Clicks
 * go first to an optional listener set after construction, then to an optional constructor
 * callback.
 */
package app.home.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.databinding.ItemContainerBinding

class SliderAdapter(
    private val locations: ArrayList<SliderItem>,
    private val itemClickCallback: ((position: Int) -> Unit)?,
    private val viewpager2: ViewPager2
) : RecyclerView.Adapter<SliderAdapter.ItemViewHolder>() {

    private var listener: OnItemClickListener? = null

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.binding.item = locations[position]
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                listener?.onItemClick(position)
                itemClickCallback?.invoke(position)
            }
        })
        // Example: with 4 items, binding position 2 doubles the list to 8; later binding position
        // 6 doubles it to 16. Posting defers the change until binding has finished.
        if (position == locations.size - 2) viewpager2.post(loopRunnable)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding: ItemContainerBinding = ItemContainerBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ItemViewHolder(binding)
    }

    fun setOnItemClickListener(listener: OnItemClickListener): SliderAdapter {
        this.listener = listener
        return this
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    override fun getItemCount(): Int {
        return locations.size
    }

    inner class ItemViewHolder(val binding: ItemContainerBinding) :
        RecyclerView.ViewHolder(binding.getRoot())

    // Duplicates the items so the pager can keep scrolling forward
    private val loopRunnable: Runnable = object : Runnable {
        override fun run() {
            locations.addAll(locations)
            notifyDataSetChanged()
        }
    }

}
