/*
 * Requests a password reset for a phone number. requestOtp shows loading, sends the normalized
 * phone to DataManager.requestPasswordReset, and subscribes an observer on the schedulers from
 * SchedulerProvider, keeping the subscription in compositeDisposable. Only a response whose
 * isSuccess is true reaches the view, through onOtpRequested.
 */
package app.otp.presenter

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.model.BaseResponse
import app.data.repository.DataManager
import app.login.reset.view.ForgotPasswordView
import ir.mimelin.android.utils.SchedulerProvider
import ir.mimelin.android.utils.TextUtils
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class OtpPresenterImpl<V : ForgotPasswordView>
@Inject constructor(dataManager: DataManager,
                    schedulerProvider: SchedulerProvider,
                    compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), OtpPresenter<V> {

    override fun requestOtp(phone: String) {
        view?.showLoading()

        compositeDisposable.add(dataManager.requestPasswordReset(TextUtils.normalizePhone(phone))
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<BaseResponse>(view) {

                    override fun handleData(data: BaseResponse?) {
                        // A null response, or an isSuccess that is false or null, does nothing
                        // here, so the view gets no callback.
                        if (data?.isSuccess == true) {
                            // Passes the phone as typed, not the normalized form sent to the
                            // server.
                            view?.onOtpRequested(phone)
                        }
                    }
                })
        )
    }

    override fun loadContent() {}
}
