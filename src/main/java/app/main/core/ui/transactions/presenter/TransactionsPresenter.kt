package app.main.core.ui.transactions.presenter

import app.base.presenter.TransactionPresenter
import app.main.core.ui.transactions.view.TransactionsView
import app.model.transaction.Transaction

interface TransactionsPresenter<V : TransactionsView> : TransactionPresenter<V> {
    /** One page of the user's transactions of the types whose filter key is true (all when none is). */
    fun loadTransactions(filters: Map<String, Boolean>, page: Int)

    /** The detail dialog's action on a transaction: it marks or unmarks it as a favourite, kept on this device. */
    fun onDetailRequested(transaction: Transaction)
}
