/*
 * View contract for the saved-bills list; showLoggedInState has an empty default body, so
 * implementers may leave it out.
 */
package app.bill.list

import app.bills.response.SavedBill
import app.ui.base.BaseView

interface BillListView : BaseView {

    fun showBills(items: ArrayList<SavedBill>)

    fun showLoggedInState() {}

    fun showRefreshing()

    fun hideRefreshing()

    fun showError()
}
