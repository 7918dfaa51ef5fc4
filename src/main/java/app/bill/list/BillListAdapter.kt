/*
 * Renders a mixed list of bill items: headings and bills become BillItemView rows, and group ends
 * and dividers become empty transparent spacers. getItemViewType maps each item to a type
 * constant, onCreateViewHolder builds the matching view, and onBindViewHolder binds only the two
 * BillItemView types. Bill rows pass remove and click taps, with their position and item, to the
 * listeners the screen registers through the two setters. updateItems replaces the contents and
 * redraws the whole list.
 */
package app.bill.list

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.ui.evrato.bill.my_bills.BillMyBillsFragment
import ir.mimelin.android.ui.evrato.bill.my_bills.BillMyBillsFragment.BillItemView

class BillListAdapter(
    private val items: ArrayList<BillMyBillsFragment.ViewItem>,
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * getItemViewType and onCreateViewHolder must agree on these constants, or the holder casts in
     * onBindViewHolder fail.
     */
    private val TYPE_HEADING = 1
    private val TYPE_ITEM = 2
    private val TYPE_DIVIDER = 3
    private val TYPE_FOOTER = 4

    /**
     * Both listeners are optional; a tap with no listener set does nothing because the invoke is a
     * safe call.
     */
    private var onRemoveListener: ((Int, BillMyBillsFragment.ViewItem.BillItem) -> Unit)? = null
    private var onItemClickListener: ((Int, BillMyBillsFragment.ViewItem.BillItem) -> Unit)? = null

    /**
     * Clears and refills the list the adapter holds, which is the same list object passed to the
     * constructor. It then redraws every row, because no finer-grained change is reported.
     */
    fun updateItems(data: ArrayList<BillMyBillsFragment.ViewItem>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: ((Int, BillMyBillsFragment.ViewItem.BillItem) -> Unit)) {
        onItemClickListener = listener
    }

    fun setOnRemoveClickListener(listener: ((Int, BillMyBillsFragment.ViewItem.BillItem) -> Unit)) {
        onRemoveListener = listener
    }

    override fun getItemCount() = items.size

    /**
     * There is no else branch, so a new ViewItem kind will not compile until it is mapped here.
     */
    override fun getItemViewType(position: Int) =
        when (items[position]) {
            is BillMyBillsFragment.ViewItem.HeaderItem -> TYPE_HEADING
            is BillMyBillsFragment.ViewItem.BillItem -> TYPE_ITEM
            is BillMyBillsFragment.ViewItem.GroupEndItem -> TYPE_DIVIDER
            is BillMyBillsFragment.ViewItem.DividerItem -> TYPE_FOOTER
        }

    /**
     * Spacer types need no binding, so only heading and item positions are handled. Their holders
     * are always BillItemViewHolder, which makes the casts hold.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_HEADING -> (holder as BillItemViewHolder).getView().apply {
                bind((items[position] as BillMyBillsFragment.ViewItem.HeaderItem).itemViewModel)
                // Headings reuse the bill row view but do not respond to taps.
                setIsClickable(false)
            }
            TYPE_ITEM -> (holder as BillItemViewHolder).getView().apply {
                bind((items[position] as BillMyBillsFragment.ViewItem.BillItem).itemViewModel)
                setIsClickable(true)

                // The closure captures the position given to this bind call and reads the item at
                // that position when tapped.
                setOnRemoveClickListener {
                    onRemoveListener?.invoke(
                        position,
                        items[position] as BillMyBillsFragment.ViewItem.BillItem
                    )
                }

                setOnItemClickListener {
                    onItemClickListener?.invoke(
                        position,
                        items[position] as BillMyBillsFragment.ViewItem.BillItem
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        when (viewType) {
            TYPE_HEADING -> {
                val view = BillItemView(context)
                view.layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                BillItemViewHolder(view)
            }
            TYPE_ITEM -> {
                val view = BillItemView(context)
                view.layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                BillItemViewHolder(view)
            }
            // Group ends become a transparent gap 16 dp tall, converted to pixels.
            TYPE_DIVIDER -> {
                val view = View(context)
                view.setBackgroundColor(Color.TRANSPARENT)
                view.layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(16))
                SpacerViewHolder(view)
            }
            TYPE_FOOTER -> {
                val view = View(context)
                view.setBackgroundColor(Color.TRANSPARENT)
                view.layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2)
                SpacerViewHolder(view)
            }
            else -> {
                // getItemViewType returns only the four constants above, so this branch is never
                // reached from it.
                SpacerViewHolder(View(context))
            }
        }

    class BillItemViewHolder(private val view: BillItemView) : RecyclerView.ViewHolder(view) {
        fun getView() = view
    }

    class SpacerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

}
