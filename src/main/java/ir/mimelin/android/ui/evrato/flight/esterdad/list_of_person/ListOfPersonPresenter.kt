package ir.mimelin.android.ui.evrato.flight.esterdad.list_of_person

import app.base.presenter.TransactionPresenter
import app.flight.model.RefundRequest

/** Asks for the penalty of refunding each passenger of the ticket's leg. */
interface ListOfPersonPresenter<V : ListOfPersonView> : TransactionPresenter<V> {
    fun requestRefundInfo(request: RefundRequest)
}
