package app.evrato.quickaccess

import app.bills.response.SavedBill
import app.card.model.DebitCard
import app.insurance.model2.MyInsuranceItem
import app.model.card.CardListResponse.Markup
import app.model.transaction.Transaction
import app.ui.base.BaseView

/**
 * The quick-access page: the user's favourite transactions first (they replace the rows), then the
 * saved bills, insurances and debit cards (appended).
 */
interface MyHaftadsiView : BaseView {
    fun showRefreshing()

    fun hideRefreshing()

    fun showEmptyState()

    fun hideEmptyState()

    fun showFavorites(transactions: ArrayList<Transaction>)

    /** The guide shown from the empty favourites row. */
    fun showMarkups(markups: ArrayList<Markup>)

    fun showBillsInsurancesAndCards(bills: ArrayList<SavedBill>, insurances: ArrayList<MyInsuranceItem>, debitCards: List<DebitCard>)

    fun onTransactionRemoved(transaction: Transaction)

    fun onSavedBillsChanged(savedBills: ArrayList<SavedBill>)

    fun onDebitCardRemoved(debitCard: DebitCard)
}
