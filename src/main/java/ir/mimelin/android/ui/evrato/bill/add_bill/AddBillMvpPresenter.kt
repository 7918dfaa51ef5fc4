/*
 * Declares the add-a-bill presenter contract and its implementation. Each addBill call sends one
 * request and hands the server's answer to the view.
 */
package ir.mimelin.android.ui.evrato.bill.add_bill

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.base.presenter.TransactionPresenter
import app.bill.model.UserBillsRequest
import app.bills.response.BillsStatusResponse
import app.data.repository.DataManager
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The add-a-bill screen's presenter. */
interface AddBillMvpPresenter<V : AddBillMvpView> : TransactionPresenter<V> {
    /** POST user/bills. */
    fun addBill(request: UserBillsRequest)
}

class AddBillPresenter<V : AddBillMvpView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), AddBillMvpPresenter<V> {

    /**
     * Shows loading, then sends the request on the schedulers from schedulerProvider. The
     * subscription joins compositeDisposable with the presenter's other work. handleData passes
     * the response on unchanged, null included.
     */
    override fun addBill(request: UserBillsRequest) {
        view?.showLoading()
        compositeDisposable.add(
            dataManager.addBill(request)
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<BillsStatusResponse>(view) {
                    override fun handleData(t: BillsStatusResponse?) {
                        view?.onBillStatus(t)
                    }
                })
        )
    }
}
