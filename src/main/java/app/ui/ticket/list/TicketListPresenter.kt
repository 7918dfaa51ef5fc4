package app.ui.ticket.list

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.model.transaction.TransactionDetailResponse
import ir.mimelin.android.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class TicketListPresenter<V : TicketListMvpView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), TicketListView<V> {

    override fun showTicketCount(page: Int) {
        mvpView?.showLoading()
        // An empty filter map is sent, so only page narrows the request.
        compositeDisposable.add(
            dataManager.getTransactions(HashMap(), page)
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object :
                    BaseErrorObserver<TransactionDetailResponse>(mvpView = mvpView) {
                    // super runs first; a detached view is not touched afterwards.
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        if (!isAttached) {
                            return
                        }
                        mvpView?.hideLoading()
                    }

                    // Loading is hidden here or in onError, not in handleData.
                    override fun onComplete() {
                        super.onComplete()
                        if (!isAttached) {
                            return
                        }
                        mvpView?.hideLoading()
                    }

                    // Only exact "airlineTicket" transactions with isPayed true pass; a null
                    // isPayed is dropped. E.g. 3 tickets, 1 unpaid, gives 2. A null response gives
                    // an empty list, so showTickets is still called.
                    override fun handleData(t: TransactionDetailResponse?) {
                        // Keep only paid airline tickets
                        val data = t?.data?.transactions?.filter {
                            it.transactionType == "airlineTicket" &&
                                    it.paymentDetails?.isPayed == true
                        } ?: emptyList()
                        mvpView?.showTickets(
                            data
                        )
                    }
                })
        )
    }

    override fun onNavigateBack() {

    }
}
