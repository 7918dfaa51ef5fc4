/*
 * Screen contract whose showRefund receives the server's refund reply.
 */
package app.flight.refund

import app.model.BaseResponse
import app.ui.base.BaseView

interface RefundMvpView : BaseView {
    fun showRefund(refundDetail: BaseResponse)
}
