/*
 * Screen callbacks for bill lookup: one shows mobile numbers with recent numbers and the current
 * number, the other shows landline bills.
 */
package app.topup.mobile

import app.bill.model.BillInquiryPhone
import app.model.user.UserPhoneNumber
import app.ui.base.BaseView

interface BillLookupView : BaseView {
    /**
     * Recently used numbers come in their own list.
     */
    fun showBillDetails(items: ArrayList<UserPhoneNumber>,
                        recentlyUsedItems: ArrayList<UserPhoneNumber>, currentUserNumber: String)

    fun showLandlineBills(items: ArrayList<BillInquiryPhone>)
}
