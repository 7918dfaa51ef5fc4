package app.main.core.ui.transactions.view

import app.model.transaction.Transaction
import app.ui.base.BaseView

/** The transactions tab. */
interface TransactionsView : BaseView {
    /** Adds a page of transactions; isAwaiting marks a fresh answer from the server (not the kept list). */
    fun showTransactions(data: ArrayList<Transaction>, isAwaiting: Boolean)
}
