/*
 * Completes a password reset and then signs the user in with the new password. verifyCode sends
 * the normalized phone and code plus the password to changePasswordWithToken, and only a non-null
 * successful response leads to loginWithPassword. That method posts a LoginRequest, stores the
 * returned tokens with server login mode and the phone, then calls onLoginSuccess. Both requests
 * deliver results on the UI scheduler, and each observer is kept in the shared
 * CompositeDisposable.
 */
package app.login.verify.presenter

import app.data.repository.DataManager
import app.model.AccessToken
import app.model.BaseResponse
import app.model.auth.LoginRequest
import app.api.service.BaseErrorObserver
import app.login.verify.view.ResetPasswordView
import app.base.presenter.BasePresenter
import app.utils.LoginMode
import ir.mimelin.android.utils.SchedulerProvider
import ir.mimelin.android.utils.TextUtils
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class VerifyPresenterImpl<V : ResetPasswordView> @Inject internal constructor(
        dataManager: DataManager,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ResetPasswordPresenterRef<V> {

    override fun verifyCode(code: String, password: String, phone: String) {
        view?.showLoading()
        // Phone and code are normalized, the password is sent as typed; the later login
        // normalizes the phone the same way.
        val source = dataManager.changePasswordWithToken(TextUtils.normalize(phone), TextUtils.normalize(code), password)
                .observeOn(schedulerProvider.ui())
        val observer = object : BaseErrorObserver<BaseResponse>(view) {

            override fun handleData(t: BaseResponse?) {
                // A null or unsuccessful response ends the flow here: no login is attempted and
                // this method reports nothing further.
                if (t != null && t.isSuccess)
                    loginWithPassword(phone, password)
            }
        }
        source.subscribe(observer)
        // The observer joins the CompositeDisposable after subscribing, so disposing the composite
        // cuts off a response that arrives later.
        compositeDisposable.add(observer)
    }

    private fun loginWithPassword(phone: String, password: String) {
        view?.showLoading()
        val request = LoginRequest(TextUtils.normalize(phone), password)

        val source = dataManager.login(request.toMap())
                .observeOn(schedulerProvider.ui())
        val observer = object : BaseErrorObserver<AccessToken>(view) {

            override fun handleData(t: AccessToken?) {
                // Token, refresh token and token type must all be present; a null response or field
                // throws here before anything is stored.
                dataManager.updateUserInfo(
                        loggedInMode = LoginMode.LOGGED_IN_MODE_SERVER,
                        accessToken = t?.accessToken!!,
                        refreshToken = t.refreshToken!!,
                        tokenType = t.tokenType!!
                )
                // The phone stored is the one passed to verifyCode as given, while the login
                // request used its normalized form.
                dataManager.setUserPhone(phone)
                view?.onLoginSuccess()
            }
        }
        source.subscribe(observer)
        compositeDisposable.add(observer)
    }

    override fun loadContent() {}
}
