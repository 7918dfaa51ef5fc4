package ir.mimelin.android.ui.evrato.flight.esterdad.list_of_person

import app.flight.model.RefundResponse
import app.ui.base.BaseView

/** The refund's passengers page: the ticket's passengers that can be refunded, with their penalty. */
interface ListOfPersonView : BaseView {
    fun showRefundInfo(refund: RefundResponse)
}
