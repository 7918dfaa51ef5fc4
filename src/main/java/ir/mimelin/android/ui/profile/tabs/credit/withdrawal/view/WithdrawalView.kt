/*
 * Callbacks of the withdrawal presenter: the policy texts, the IBANs to choose from, and the
 * credit. These may arrive in any order.
 */
package ir.mimelin.android.ui.profile.tabs.credit.withdrawal.view

import app.model.card.CardListResponse
import app.model.user.BankAccount
import app.ui.base.BaseView

interface WithdrawalView : BaseView {
    fun showMarkups(markups: ArrayList<CardListResponse.Markup>)

    fun showShebaList(list: ArrayList<BankAccount>)

    /** The wallet credit in toman. */
    fun showCredit(credit: Int)
}
