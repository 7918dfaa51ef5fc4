package ir.mimelin.android.ui.evrato.bill.add_bill

import app.bills.response.BillsStatusResponse
import app.ui.base.BaseView

/** The add-a-bill screen. */
interface AddBillMvpView : BaseView {
    /** The saved bills after the one added; null when the request failed. */
    fun onBillStatus(response: BillsStatusResponse?)
}
