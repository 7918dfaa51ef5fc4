package ir.mimelin.android.ui.charity.tabs.activation.presenter

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.charity.activation.ui.ActivationView
import app.data.repository.DataManager
import app.model.UserInfoResponse
import app.model.charity.ActivationRequest
import app.model.charity.CharityModel
import app.model.charity.ContinuousPaymentSettings
import app.model.charity.RecurrentPaymentResponse
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/**
 * One charity's page: a one-off gift goes through the payment path (showCreditRequest); a recurrent
 * gift is started (POST schedule/payment/recurrent/charity), tuned (PATCH .../all/{id}) or stopped
 * (DELETE .../all/{id}). The view also gets the wallet credit, which the recurrent gifts are taken from.
 */
class CharityActivationPresenterImpl<V : ActivationView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CharityActivationPresenter<V> {

    /** The credit of the user info kept on the device. */
    override fun loadContent() {
        dataManager.getUserInfo2()?.let { view?.onCreditChanged(it.credit.toman.toInt()) }
    }

    /** The credit as the server has it now (GET user/info), kept on the device too. */
    override fun onFragmentResume() {
        if (!dataManager.isServerLoggedIn()) return
        compositeDisposable.add(dataManager.getUserInfo()
            .compose(schedulerProvider.getSchedulersForSingle())
            .subscribeWith(object : BaseErrorObserver<UserInfoResponse>(view, false) {
                override fun handleData(t: UserInfoResponse?) {
                    val info = t?.data ?: return
                    dataManager.setUserInfo(info)
                    view?.onCreditChanged(info.credit.toman.toInt())
                }
            }))
    }

    override fun activateContinuousPayment(request: ActivationRequest) =
        send(dataManager.createRecurrentCharityPayment(request)) { view?.showActivePayment(it ?: return@send) }

    override fun disableContinuousPayment(model: CharityModel?) {
        send(dataManager.deleteRecurrentPayments(model?.id ?: return)) { view?.showDisabled(model) }
    }

    override fun updatePaymentSettings(settings: ContinuousPaymentSettings, id: String?) {
        send(dataManager.updateRecurrentPayments(settings, id ?: return)) { view?.onPaymentSettingsChanged(settings) }
    }

    /** Sends a change of the recurrent gift; done gets the gift the server answers (the first one). */
    private fun send(call: io.reactivex.Observable<RecurrentPaymentResponse>, done: (CharityModel?) -> Unit) {
        view?.showLoading()
        compositeDisposable.add(call
            .compose(schedulerProvider.getSchedulersForSingle())
            .subscribeWith(object : BaseErrorObserver<RecurrentPaymentResponse>(view) {
                override fun handleData(t: RecurrentPaymentResponse?) {
                    if (t?.isSuccess == true) done(t.data?.recurrentPayments?.firstOrNull())
                }
            }))
    }
}
