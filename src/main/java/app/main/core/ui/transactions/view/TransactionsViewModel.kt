package app.main.core.ui.transactions.view

import androidx.lifecycle.ViewModel
import app.model.transaction.Transaction

/** The transactions tab's list and paging state, kept by the hosting activity. */
class TransactionsViewModel : ViewModel() {
    var transactions: ArrayList<Transaction> = ArrayList()

    /** The filter keys sent with each page; no key set shows every type. */
    var filters: Map<String, Boolean>? = emptyMap()

    /** The last page asked for (the first is 0). */
    var page: Int = 0

    /** The list is loaded anew, so its first page animates in. */
    var reloading: Boolean = false

    /** A page is being loaded under rows already shown. */
    var refreshing: Boolean = false

    /** The last page came short: there are no more. */
    var endReached: Boolean = false

    val isLastPage: Boolean
        get() = endReached

    fun isLoading(): Boolean = refreshing

    fun shouldAnimate(): Boolean = reloading
}
