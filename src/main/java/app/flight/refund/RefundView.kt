/*
 * Presenter contract for the refund screen: TransactionPresenter plus a refund request.
 */
package app.flight.refund

import app.base.presenter.TransactionPresenter
import app.flight.model.RefundBody

interface RefundView<V : RefundMvpView> : TransactionPresenter<V> {
    fun requestRefund(refund: RefundBody)
}
