package app.evrato.quickaccess

import app.base.presenter.TransactionPresenter
import app.bills.response.SavedBill
import app.card.model.DebitCard
import app.model.transaction.Transaction

/** loadContent loads the page; each removal reports back to the view, which loads it again. */
interface MyHaftadsiPresenter<V : MyHaftadsiView> : TransactionPresenter<V> {
    fun removeFavoriteTransaction(transaction: Transaction)

    fun removeBill(position: Int, savedBill: SavedBill)

    fun removeDebitCard(debitCard: DebitCard, position: Int)
}
