/*
 * Presenter contract for the saved-bills list: loading the bills and acting on one saved bill
 * given its position.
 */
package app.bill.list

import app.base.presenter.TransactionPresenter
import app.bills.response.SavedBill

interface BillListPresenter<V : BillListView> : TransactionPresenter<V> {

    fun loadBills()

    fun saveBill(
        position: Int,
        savedBill: SavedBill
    )

}
