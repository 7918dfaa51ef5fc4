/*
 * Shows a mixed list of MyHaftadsiFragment.Row values in a RecyclerView by mapping each Row
 * subclass to an integer view type, creating a holder for that type and binding the row's
 * itemViewModel into a QuickAccessItemView. The backing list is the ArrayList passed in by the
 * caller. appendItems and replaceItems change that list in place, and each then redraws the whole
 * list. The click and remove callbacks sit in nullable fields the caller sets, and are read only
 * when a bound view is tapped, so they can be set before or after data arrives. Divider and spacer
 * rows get plain transparent views and are never bound.
 */
package app.evrato.quickaccess

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.ui.evrato.view.my_haftadsi.MyHaftadsiFragment

/**
 * Item views are built from the constructor's context, not from the RecyclerView parent's context.
 */
class QuickAccessAdapter(
    private val items: ArrayList<MyHaftadsiFragment.Row>,
    private val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Exposes the item view so onBindViewHolder can call bind and the listener setters on it
     * directly.
     */
    class QuickAccessViewHolder(val view: MyHaftadsiFragment.QuickAccessItemView) : RecyclerView.ViewHolder(view)
    /**
     * Holds the blank views for types 6 and 7. onBindViewHolder has no branch for them, so they
     * carry no data.
     */
    class SpacerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Called with the adapter position captured at bind time and the row read from items at that
     * position. While null, taps do nothing.
     */
    private var itemClickListener: ((Int, MyHaftadsiFragment.Row) -> Unit)? = null
    private var removeListener: ((Int, MyHaftadsiFragment.Row) -> Unit)? = null

    /**
     * Adds the rows after the existing ones without filtering, so insurance rows passed here do
     * appear, unlike with replaceItems.
     */
    fun appendItems(data: ArrayList<MyHaftadsiFragment.Row>) {
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * For example, data of [HeaderRow, InsuranceRow, BillRow] leaves items holding 2 rows.
     */
    fun replaceItems(data: ArrayList<MyHaftadsiFragment.Row>) {
        items.clear()
        // Insurance rows are left out.
        items.addAll(data.filter { it !is MyHaftadsiFragment.Row.InsuranceRow })
        notifyDataSetChanged()
    }

    fun setItemClickListener(listener: (Int, MyHaftadsiFragment.Row) -> Unit) {
        itemClickListener = listener
    }

    fun setOnItemLongClickListener(function: (RecyclerView.ViewHolder, View, Int, Long) -> Unit) {
        // The listener is not used.
    }

    fun setRemoveListener(listener: (Int, MyHaftadsiFragment.Row) -> Unit) {
        removeListener = listener
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The when has no else because it covers every Row subclass it names. These numbers must match
     * the cases in onCreateViewHolder and onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is MyHaftadsiFragment.Row.HeaderRow -> 1
            is MyHaftadsiFragment.Row.TransactionRow -> 2
            is MyHaftadsiFragment.Row.BillRow -> 3
            is MyHaftadsiFragment.Row.InsuranceRow -> 4
            is MyHaftadsiFragment.Row.DebitCardRow -> 5
            is MyHaftadsiFragment.Row.DividerRow -> 6
            is MyHaftadsiFragment.Row.SpacerRow -> 7
            is MyHaftadsiFragment.Row.EmptyBillsRow -> 8
            is MyHaftadsiFragment.Row.EmptyCardsRow -> 9
            is MyHaftadsiFragment.Row.EmptyFavoritesRow -> 10
        }
    }

    /**
     * Each branch casts the holder to QuickAccessViewHolder. This relies on onCreateViewHolder
     * returning that holder for the same view types.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            1 -> {
                val view = (holder as QuickAccessViewHolder).view
                val row = items[position] as MyHaftadsiFragment.Row.HeaderRow
                view.bind(row.itemViewModel)
                // Header rows are shown without tap handling, and no remove or click listener is
                // set for them.
                view.setIsClickable(false)
            }
            2 -> {
                val view = (holder as QuickAccessViewHolder).view
                val row = items[position] as MyHaftadsiFragment.Row.TransactionRow
                view.bind(row.itemViewModel)
                view.setIsClickable(true)
                // The position is captured when the view is bound. Both list mutators call
                // notifyDataSetChanged, which rebinds the views, so captured positions are
                // refreshed after those calls.
                view.setOnRemoveClickListener {
                    removeListener?.invoke(position, items[position] as MyHaftadsiFragment.Row.TransactionRow)
                }
                view.setOnItemClickListener {
                    itemClickListener?.invoke(position, items[position] as MyHaftadsiFragment.Row.TransactionRow)
                }
                view.setOnItemLongClickListener {
                    Toast.makeText(view.context,"ff",Toast.LENGTH_LONG).show()
                }
            }
            3 -> {
                val view = (holder as QuickAccessViewHolder).view
                val row = items[position] as MyHaftadsiFragment.Row.BillRow
                view.bind(row.itemViewModel)
                view.setIsClickable(true)
                view.setOnRemoveClickListener {
                    removeListener?.invoke(position, items[position] as MyHaftadsiFragment.Row.BillRow)
                }
                view.setOnItemClickListener {
                    itemClickListener?.invoke(position, items[position] as MyHaftadsiFragment.Row.BillRow)
                }
            }
            // Insurance rows only reach this branch through the constructor list or appendItems,
            // because replaceItems removes them.
            4 -> {
                val view = (holder as QuickAccessViewHolder).view
                val row = items[position] as MyHaftadsiFragment.Row.InsuranceRow
                view.bind(row.itemViewModel)
                view.setIsClickable(true)
                view.setOnRemoveClickListener {
                    removeListener?.invoke(position, items[position] as MyHaftadsiFragment.Row.InsuranceRow)
                }
                view.setOnItemClickListener {
                    itemClickListener?.invoke(position, items[position] as MyHaftadsiFragment.Row.InsuranceRow)
                }
            }
            5 -> {
                val view = (holder as QuickAccessViewHolder).view
                val row = items[position] as MyHaftadsiFragment.Row.DebitCardRow
                view.bind(row.itemViewModel)
                view.setIsClickable(true)
                view.setOnRemoveClickListener {
                    removeListener?.invoke(position, items[position] as MyHaftadsiFragment.Row.DebitCardRow)
                }
                view.setOnItemClickListener {
                    itemClickListener?.invoke(position, items[position] as MyHaftadsiFragment.Row.DebitCardRow)
                }
            }
            // The empty-state rows use the same item view and the same click and remove wiring as
            // the data rows.
            8 -> {
                val view = (holder as QuickAccessViewHolder).view
                val row = items[position] as MyHaftadsiFragment.Row.EmptyBillsRow
                view.bind(row.itemViewModel)
                view.setIsClickable(true)
                view.setOnRemoveClickListener {
                    removeListener?.invoke(position, items[position] as MyHaftadsiFragment.Row.EmptyBillsRow)
                }
                view.setOnItemClickListener {
                    itemClickListener?.invoke(position, items[position] as MyHaftadsiFragment.Row.EmptyBillsRow)
                }
            }
            9 -> {
                val view = (holder as QuickAccessViewHolder).view
                val row = items[position] as MyHaftadsiFragment.Row.EmptyCardsRow
                view.bind(row.itemViewModel)
                view.setIsClickable(true)
                view.setOnRemoveClickListener {
                    removeListener?.invoke(position, items[position] as MyHaftadsiFragment.Row.EmptyCardsRow)
                }
                view.setOnItemClickListener {
                    itemClickListener?.invoke(position, items[position] as MyHaftadsiFragment.Row.EmptyCardsRow)
                }
            }
            10 -> {
                val view = (holder as QuickAccessViewHolder).view
                val row = items[position] as MyHaftadsiFragment.Row.EmptyFavoritesRow
                view.bind(row.itemViewModel)
                view.setIsClickable(true)
                view.setOnRemoveClickListener {
                    removeListener?.invoke(position, items[position] as MyHaftadsiFragment.Row.EmptyFavoritesRow)
                }
                view.setOnItemClickListener {
                    itemClickListener?.invoke(position, items[position] as MyHaftadsiFragment.Row.EmptyFavoritesRow)
                }
            }
        }
    }

    /**
     * The view types handled here are the numbers returned by getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // All content and empty-state types share one view class. The view type only decides
            // which branch binds them later.
            1, 2, 3, 4, 5, 8, 9, 10 -> {
                val view = MyHaftadsiFragment.QuickAccessItemView(context)
                // The item view fills the width and sets its own height from its content.
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                 QuickAccessViewHolder(view)
            }
            6 -> {
                // Divider rows (type 6) become a transparent gap 16 dp tall, converted to pixels
                // by ResourceUtils.dpToPx.
                val view = View(context)
                view.setBackgroundColor(Color.TRANSPARENT)
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ResourceUtils.dpToPx(16)
                )
                SpacerViewHolder(view)
            }
            7 -> {
                val view = View(context)
                view.setBackgroundColor(Color.TRANSPARENT)
                view.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 2
                )
                // Spacer rows (type 7) get the same holder type as dividers and differ only in
                // height.
                SpacerViewHolder(view)
            }
            else -> SpacerViewHolder(View(context))
        }
    }
}
