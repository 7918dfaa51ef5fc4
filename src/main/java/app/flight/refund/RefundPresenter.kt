/*
 * Sends a flight refund request through the data manager and passes the reply to the view.
 * requestRefund shows loading and keeps the subscription in the shared composite disposable. It
 * delivers results on the UI scheduler to RefundCallback, which hides loading and then calls
 * showRefund.
 */
package app.flight.refund

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.flight.model.RefundBody
import app.model.BaseResponse
import ir.mimelin.android.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class RefundPresenter<V : RefundMvpView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), RefundView<V> {

    override fun requestRefund(refund: RefundBody) {
        view?.showLoading()
        compositeDisposable.add(dataManager.refundFlight(refund)
            .observeOn(schedulerProvider.ui())
            .subscribeWith(RefundCallback(view)))
    }


    inner class RefundCallback(mvpView: V?) :
        BaseErrorObserver<BaseResponse>(mvpView, true, true) {

        /**
         * This reads the presenter's current view, not the mvpView handed to the base observer at
         * subscribe time.
         */
        override fun handleData(response: BaseResponse?) {
            // For a null response, this method neither hides loading nor calls showRefund.
            if (response != null) {
                view?.hideLoading()
                view?.showRefund(response)
            }
        }
    }

}
