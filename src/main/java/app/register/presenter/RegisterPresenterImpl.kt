/*
 * Drives the registration screen: checks whether a phone may register, loads referrer choices and
 * submits the registration. Each method builds a request through DataManager, observes it on the
 * UI scheduler, subscribes a BaseErrorObserver whose handleData acts only on a non-null successful
 * response, and adds that observer to the shared CompositeDisposable. requestOtp reports a
 * registered or blocked number as a message and otherwise passes the referrer flag to the view.
 * register hands the view any token and then the original AuthRequest for the next step.
 */
package app.register.presenter

import ir.mimelin.android.R
import app.data.repository.DataManager
import app.model.BaseResponse
import app.model.auth.AuthRequest
import app.model.auth.PreRegistrationResponse
import app.model.card.CardListResponse
import app.api.service.BaseErrorObserver
import app.register.view.SignUpView
import app.base.presenter.BasePresenter
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.SchedulerProvider
import ir.mimelin.android.utils.TextUtils
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class RegisterPresenterImpl<V: SignUpView> @Inject internal constructor(
        dataManager: DataManager,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), SignUpPresenter<V> {

    override fun requestOtp(phone: String) {
        view?.showLoading()
        val source = dataManager.checkPreRegistrationNumber(TextUtils.normalize(phone))
                .observeOn(schedulerProvider.ui())
        val observer = object : BaseErrorObserver<PreRegistrationResponse>(view) {
            override fun handleData(t: PreRegistrationResponse?) {
                if (t != null && t.isSuccess) {
                    t.data?.apply {
                        // Checks run in order, so a number that is both registered and blocked
                        // gets only the already-registered message; setReferrerValid is called
                        // only when neither flag is set.
                        if (registered)
                            view?.showMessage(R.string.message_phone_already_registered)
                        else if (blocked)
                            view?.showMessage(R.string.message_phone_is_blocked)
                        else
                            view?.setReferrerValid(referrerValid)
                    }
                }
            }
        }
        source.subscribe(observer)
        compositeDisposable.add(observer)
    }

    override fun openTerms() {
        view?.openUrl("https://service.example/terms", true)
    }

    /**
     * This screen's content is only the referrer list.
     */
    override fun loadContent() {
        loadReferrers()
    }

    private fun loadReferrers() {
        // The referrer list is fetched with a fixed argument, independent of the phone or any
        // other input.
        val source = dataManager.getServiceMarkup("dontHaveId")
                .observeOn(schedulerProvider.ui())
        val observer = object : BaseErrorObserver<CardListResponse>(view, false) {
            override fun handleData(t: CardListResponse?) {
                view?.hideLoading()

                if (t != null && t.isSuccess && t.data != null)
                    view?.showReferrers(t.data?.items!!)
            }
        }
        source.subscribe(observer)
        compositeDisposable.add(observer)
    }

    override fun register(phone: String, password: String, referrerId: String) {
        view?.showLoading()
        // Only the phone is normalized; password and referrer id go in as given, and this same
        // request object is later passed to onRegistered.
        val request = AuthRequest(TextUtils.normalize(phone), password, referrerId)
        Logger.debug("BasePresenter, register request created")

        val source = dataManager.register(request.toMap())
                .observeOn(schedulerProvider.ui())
        val observer = object : BaseErrorObserver<BaseResponse>(view) {
            override fun handleData(t: BaseResponse?) {
                if (t != null && t.isSuccess) {

                    // The token, if any, is handed over before onRegistered.
                    t.token?.let { view?.onTokenReceived(it) }
                    view?.onRegistered(request)
                }
            }
        }
        source.subscribe(observer)
        compositeDisposable.add(observer)
    }
}
