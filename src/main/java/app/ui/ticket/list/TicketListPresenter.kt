package app.ui.ticket.list

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.model.transaction.TransactionDetailResponse
import ir.mimelin.android.utils.SchedulerProvider
import app.flight.model.UrlResponse
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class TicketListPresenter<V : TicketListMvpView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), TicketListView<V> {

    override fun showTicketCount(page: Int) {
        view?.showLoading()
        // Only airline tickets are asked for (as the transactions filter asks), a page at a time.
        compositeDisposable.add(
            dataManager.getTransactions(mapOf("airlineTicket" to true), page)
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object :
                    BaseErrorObserver<TransactionDetailResponse>(view) {
                    // super runs first; a detached view is not touched afterwards.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        if (view == null) {
                            return
                        }
                        view?.hideLoading()
                    }

                    // Loading is hidden here or in onError, not in handleData.
                    override fun onComplete() {
                        super.onComplete()
                        if (view == null) {
                            return
                        }
                        view?.hideLoading()
                    }

                    // Only exact "airlineTicket" transactions with payed true pass; a null
                    // payed is dropped. E.g. 3 tickets, 1 unpaid, gives 2. A null response gives
                    // an empty list, so showTickets is still called.
                    override fun handleData(t: TransactionDetailResponse?) {
                        // Keep only paid airline tickets
                        val data = t?.data?.transactions?.filter {
                            it.transactionType == "airlineTicket" &&
                                    it.paymentDetails?.payed == true
                        } ?: emptyList()
                        view?.showTickets(
                            data
                        )
                    }
                })
        )
    }

    /** Asks for the ticket's download link (GET ticket/flight/generateTicketDownloadLink/{id}) and opens it. */
    override fun downloadTicket(identifier: String) {
        view?.showLoading()
        compositeDisposable.add(
            dataManager.getFlightTicketDownloadLink(identifier)
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<UrlResponse>(view) {
                    override fun handleData(t: UrlResponse?) {
                        t?.data?.url?.let { view?.openUrl(it, false) }
                    }
                })
        )
    }

    override fun loadContent() {

    }
}
