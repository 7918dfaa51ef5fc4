package ir.mimelin.android.ui.profile.tabs.others.crisp

import app.model.transaction.Transaction
import app.model.user.BillGroup
import app.ui.base.BaseView

/**
 * Receives the user data at once and the transactions later. The BillGroup may be null; the
 * transaction list never is.
 */
interface CrispView : BaseView {
    fun onTransactionsLoaded(transactions: ArrayList<Transaction>)

    fun onUserInfoLoaded(billGroup: BillGroup?, userPhone: String)
}
