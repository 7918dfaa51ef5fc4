/*
 * Presenter for the fines screen with three requests: the fines guide markup loaded along with the
 * base content, a ticket inquiry by barcode, and the list of saved bills. Each request is observed
 * on the UI scheduler and added to the shared CompositeDisposable. Results go to the view through
 * null-safe calls, so nothing is shown while no view is attached. BaseErrorObserver handles
 * errors: the guide request passes it false, while the other two use its default.
 */
package app.bill.inquiry.fines

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.bills.response.BillsStatusResponse
import app.bills.response.InfoResponse
import app.data.repository.DataManager
import app.model.card.CardListResponse
import ir.mimelin.android.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.R
import javax.inject.Inject

class FinesPresenter<V : FinesMvpView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), FinesMvpPresenter<V> {

    override fun loadContent() {
        // The base content loads first, then the guide request starts.
        super.loadContent()
        loadFinesGuide()
    }

    private fun loadFinesGuide() {
        // The guide is fetched by a fixed markup key. Any delivered response hides the loading,
        // and markups are shown only for a successful response that has data.
        compositeDisposable.add(
            dataManager.getServiceMarkup("billInquiryFinesGuide")
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseErrorObserver<CardListResponse>(view, false) {
                    override fun handleData(response: CardListResponse?) {
                        view?.hideLoading()
                        if (response != null && response.isSuccess) {
                            val data = response.data
                            if (data != null) {
                                view?.showFineItems(data.markups!!)
                            }
                        }
                    }
                })
        )
    }

    override fun searchByBarcode(barcode: String) {
        // The loading shown here is hidden in handleData; the error path is left to
        // BaseErrorObserver.
        view?.showLoading()
        compositeDisposable.add(
            dataManager.inquireTicketBill(barcode)
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseErrorObserver<InfoResponse>(view) {
                    override fun handleData(response: InfoResponse?) {
                        view?.hideLoading()
                        val info = response?.data?.info
                        val tickets = info?.tickets
                        // A missing response, info or ticket list, or an empty list, gives the
                        // wrong-barcode message. Otherwise tickets came from a non-null info, so
                        // info!! cannot throw.
                        if(tickets.isNullOrEmpty()) {
                            view?.showErrorResId(R.string.barcode_is_wrong)
                        } else {
                            view?.showBillDetail(info!!)
                        }
                    }
                })
        )
    }

    override fun loadFines() {
        view?.showLoading()
        compositeDisposable.add(
            dataManager.getBills()
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseErrorObserver<BillsStatusResponse>(view) {
                    override fun handleData(response: BillsStatusResponse?) {
                        view?.hideLoading()
                        val payments = response?.data?.bills
                        // An empty or missing bill list leaves the view unchanged; no empty state
                        // is shown.
                        if(!payments.isNullOrEmpty()) {
                            view?.showPayments(payments)
                        }
                    }
                })
        )
    }
}
