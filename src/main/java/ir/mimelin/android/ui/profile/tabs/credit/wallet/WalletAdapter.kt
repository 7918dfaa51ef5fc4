/*
 * Renders wallet rows from a list it shares with its caller, plus at most one loading row at the
 * end, controlled by a flag. addLoadingFooter turns the flag on; addItems and clear turn it off,
 * so each new page replaces the footer. Binding the footer is what requests the next page through
 * the listener.
 */
package ir.mimelin.android.ui.profile.tabs.credit.wallet

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.model.user.WalletItem
import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.WalletItemView

/**
 * The wallet history rows, and a loading row at the end while more pages may follow; binding that
 * row asks the listener for the next page.
 */
class WalletAdapter(private val items: ArrayList<WalletItem>, private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface Listener {
        val isLoading: Boolean

        fun onLoadMore()
    }

    private var listener: Listener? = null
    private var loadingFooter = false

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun clear() {
        items.clear()
        loadingFooter = false
        notifyDataSetChanged()
    }

    fun addItems(data: ArrayList<WalletItem>) {
        loadingFooter = false
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun addLoadingFooter() {
        loadingFooter = true
        notifyItemInserted(items.size)
    }

    override fun getItemCount() = items.size + if (loadingFooter) 1 else 0

    /**
     * Any position at or past items.size is the footer. With 5 items and the flag on, the count is
     * 6 and position 5 is the loading row.
     */
    override fun getItemViewType(position: Int) = if (position < items.size) TYPE_ITEM else TYPE_LOADING

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(
            if (viewType == TYPE_ITEM) WalletItemView(context)
            else LayoutInflater.from(parent.context).inflate(R.layout.item_loading, parent, false)
        ) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == TYPE_LOADING) {
            // The next page is requested only when a listener exists and reports it is not
            // loading. With a null listener the comparison is false, so nothing is requested.
            if (listener?.isLoading == false) listener?.onLoadMore()
            return
        }
        // The amount shown is amountRial divided by 10 with the remainder dropped, so 12345
        // becomes 1234. It is 0 when info is missing.
        val item = items[position]
        (holder.itemView as WalletItemView).setValues(item.info?.persianDescription ?: "", item.descriptionText,
            item.timeText, (item.info?.amountRial ?: 0) / 10, item.iconResource, item.amountColor)
    }

    companion object {
        private const val TYPE_ITEM = 1
        private const val TYPE_LOADING = 2
    }
}
