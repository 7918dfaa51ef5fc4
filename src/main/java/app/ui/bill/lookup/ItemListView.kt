/*
 * Declares the callbacks a bill lookup presenter drives: loading and progress indicators, bill and
 * category lists, and details with two phone-number lists.
 */
package app.ui.bill.lookup

import app.bill.model.BillInquiryPhone
import app.bill.model.BillPhone
import app.model.user.UserPhoneNumber
import app.ui.base.BaseView
import java.util.ArrayList

interface ItemListView : BaseView {

    /**
     * These overrides restate BaseView methods, so one implementation serves both types.
     */
    override fun hideLoading()

    fun showItems(items: ArrayList<BillPhone>)
    fun showCategories(list: ArrayList<BillInquiryPhone>)
    fun hasBills(): Boolean
    override fun showProgress()
    override fun hideProgress()
    fun showDetails(
        phoneNumbers: ArrayList<UserPhoneNumber>,
        otherPhoneNumbers: ArrayList<UserPhoneNumber>,
        title: String
    )

}
