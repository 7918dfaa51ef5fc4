/*
 * Asks the server for a ticket's refund penalty and passes the answer to the list-of-persons view.
 */
package app.flight.esterdad.listofperson

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.flight.model.RefundRequest
import app.flight.model.RefundResponse
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.ui.evrato.flight.esterdad.list_of_person.ListOfPersonPresenter
import ir.mimelin.android.ui.evrato.flight.esterdad.list_of_person.ListOfPersonView
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** POST /api/ticket/flight/refundPenaltyAmount for the ticket's leg and the refund reason. */
class ListOfPersonPresenterProvider<V : ListOfPersonView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ListOfPersonPresenter<V> {

    /**
     * Each call adds a new request to the shared disposable; earlier requests are not cancelled,
     * unlike in the city search.
     */
    override fun requestRefundInfo(request: RefundRequest) {
        // The view shows loading before the request is subscribed.
        view?.showLoading()
        compositeDisposable.add(
            dataManager.getFlightRefundPenalty(request)
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<RefundResponse>(view) {
                    override fun handleData(t: RefundResponse?) {
                        // A null response shows nothing; otherwise the whole response, not only
                        // its data, goes to the view.
                        t?.let { view?.showRefundInfo(it) }
                    }
                })
        )
    }
}
