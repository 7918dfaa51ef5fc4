/*
 * A RecyclerView adapter over the transaction list, plus one extra progress row while loadMore is
 * set. The screen calls showLoadMore when more pages may exist, addItems with each page, and
 * clearItems before a reload. Binding the progress row asks the listener for the next page, unless
 * it reports that a page is already loading.
 */
package app.main.core.ui.transactions.view

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.model.transaction.Transaction
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.useful.TransactionView

/**
 * The transactions as TransactionView rows, and a progress row at the end while more pages may
 * follow; binding that row asks the listener for the next page.
 */
class TransactionsAdapter(val items: MutableList<Transaction>, private val activity: BaseActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnLoadMoreListener {
        fun isPageLoading(): Boolean

        fun loadNextPage()
    }

    private companion object {
        const val TYPE_TRANSACTION = 0
        const val TYPE_LOAD_MORE = 1
    }

    private class Holder(view: FrameLayout) : RecyclerView.ViewHolder(view)

    private var listener: OnLoadMoreListener? = null
    private var loadMore = false

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        this.listener = listener
    }

    fun clearItems() {
        items.clear()
        loadMore = false
        notifyDataSetChanged()
    }

    /** Appends a page; the progress row, if shown, goes. */
    fun addItems(data: ArrayList<Transaction>) {
        // Clearing loadMore before adding keeps the progress row from being left between two
        // pages.
        loadMore = false
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun showLoadMore() {
        loadMore = true
        notifyDataSetChanged()
    }

    /** The transaction at the position, null for the progress row. */
    fun getItem(position: Int): Transaction? = items.getOrNull(position)

    /**
     * For example, 20 transactions with loadMore on give 21 rows. Position 20 has the load-more
     * type and shows the spinner.
     */
    override fun getItemCount(): Int = items.size + if (loadMore) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position < items.size) TYPE_TRANSACTION else TYPE_LOAD_MORE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_TRANSACTION) Holder(TransactionView(activity))
        else Holder(FrameLayout(activity).apply {
            // The progress row spans the list's width and centres its spinner.
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            addView(ProgressBar(activity), FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        })

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        // The post moves loadNextPage out of the binding pass. The check then skips it once
        // loadMore is off, or while the listener reports that a page is loading.
        if (view is TransactionView) view.bindTransaction(items[position])
        else view.post { if (loadMore && listener?.isPageLoading() == false) listener?.loadNextPage() }
    }
}
