/*
 * Confirms a registration with the received code, then logs the new user in, and can ask the
 * server to resend the code. signUpWithCode posts a VerifyRequest built from the normalized phone
 * and code. SignUpResultObserver passes any returned token to the view and calls loginAfterSignUp,
 * which stores the tokens, server login mode and phone, then calls onRetry. sendSignUpCode
 * requests a new code, and SignUpCompleteObserver calls onCloseClicked regardless of the response
 * body, null included. All requests are observed on the UI scheduler and tracked in the shared
 * CompositeDisposable.
 */
package app.signup.presenter

import app.data.repository.DataManager
import app.model.AccessToken
import app.model.BaseResponse
import app.model.auth.AuthRequest
import app.model.auth.LoginRequest
import app.model.auth.VerifyRequest
import app.api.service.BaseErrorObserver
import app.data.prefs.PreferenceHelper
import app.ui.auth.verify.contract.ScreenCallback
import app.base.presenter.BasePresenter
import app.ui.base.BaseView
import app.utils.LoginMode
import ir.mimelin.android.utils.SchedulerProvider
import ir.mimelin.android.utils.TextUtils
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class SignUpPresenterImpl<V : ScreenCallback> @Inject internal constructor(
        dataManager: DataManager,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable,
        preferenceHelper: PreferenceHelper)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ViewPresenter<V> {

    override fun loadContent() {}

    override fun signUpWithCode(signUpRequest: AuthRequest, code: String) {

        val request = VerifyRequest(TextUtils.normalize(signUpRequest.phone), TextUtils.normalize(code))
        view?.showLoading()

        val source = dataManager.verifyRegistration(request.toMap())
                .observeOn(schedulerProvider.ui())
        val observer = SignUpResultObserver(view, this, request, signUpRequest)
        source.subscribe(observer)
        compositeDisposable.add(observer)
    }

    /**
     * Logs in with the password from the AuthRequest of the registration step; only the phone is
     * normalized.
     */
    private fun loginAfterSignUp(request: AuthRequest) {
        val loginRequest = LoginRequest(TextUtils.normalize(request.phone), request.password)
        view?.showLoading()
        val source = dataManager.login(loginRequest.toMap())
                .observeOn(schedulerProvider.ui())
        val observer = object : BaseErrorObserver<AccessToken>(view) {
            override fun handleData(t: AccessToken?) {
                // A null response skips everything, while a response with any of the three token
                // fields null throws before the phone is stored or onRetry is called.
                t?.apply {
                    dataManager.updateUserInfo(
                            loggedInMode = LoginMode.LOGGED_IN_MODE_SERVER,
                            accessToken = accessToken!!,
                            refreshToken = refreshToken!!,
                            tokenType = tokenType!!
                    )
                    // The stored phone is the AuthRequest's phone as given, not the normalized one
                    // sent to login.
                    dataManager.setUserPhone(request.phone)
                    view?.onRetry()
                }
            }
        }
        source.subscribe(observer)
        compositeDisposable.add(observer)
    }

    override fun sendSignUpCode(signUpRequest: AuthRequest) {
        view?.showLoading()
        dataManager?.let {
            val source = it.resendRegistrationCode(TextUtils.normalize(signUpRequest.phone))
                    .observeOn(schedulerProvider.ui())
            val observer = SignUpCompleteObserver(view, this, signUpRequest)
            source.subscribe(observer)
            compositeDisposable.add(observer)
        }
    }

    /**
     * Nested observer that reaches the view through the presenter it is given, so the view is read
     * only when the response arrives.
     */
    class SignUpCompleteObserver(view: BaseView?, private val presenter: SignUpPresenterImpl<*>, request: AuthRequest) : BaseErrorObserver<BaseResponse>(view) {

        override fun handleData(t: BaseResponse?) {

            presenter.view?.onCloseClicked()
        }
    }

    class SignUpResultObserver(view: BaseView?, private val presenter: SignUpPresenterImpl<*>, verifyRequest: VerifyRequest, private val request: AuthRequest) : BaseErrorObserver<BaseResponse>(view) {

        override fun handleData(t: BaseResponse?) {
            // A missing token stops here; login starts only when a token is returned.
            val token = t?.token ?: return
            presenter.view?.apply { onTokenReceived(token) }
            presenter.loginAfterSignUp(request)
        }
    }
}
