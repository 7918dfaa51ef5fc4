/*
 * Logs a user in. login shows the view's loading state, sends a normalized phone and the password
 * through DataManager as a single, and subscribes a LoginCallback on the schedulers from
 * SchedulerProvider. The subscription is kept in compositeDisposable from BasePresenter. On
 * success the callback stores the returned tokens and the phone, tells the presenter's current
 * view, then clears the cache.
 */
package app.login.presenter

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.model.AccessToken
import app.model.auth.LoginRequest
import app.data.repository.DataManager
import app.login.view.LoginView
import app.ui.base.BaseView
import app.utils.LoginMode
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.SchedulerProvider
import ir.mimelin.android.utils.TextUtils
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class LoginPresenterImpl<V : LoginView>
@Inject constructor(dataManager: DataManager,
                    schedulerProvider: SchedulerProvider,
                    compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
        LoginPresenter<V> {

    override fun login(phone: String, password: String) {
        view?.showLoading()
        // Only the username sent to the server is normalized; the phone as typed is passed on and
        // later stored with setUserPhone.
        val request = LoginRequest(username = TextUtils.normalizePhone(phone), password = password)
        compositeDisposable.add(dataManager.login(request.toMap())
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(LoginCallback(dataManager, view, this, request, phone = phone))
        )
    }

    private class LoginCallback internal constructor(
            private val dataManager: DataManager,
            view: BaseView?,
            private val presenter: LoginPresenterImpl<*>,
            request: LoginRequest?,
            private val phone: String
    ) : BaseErrorObserver<AccessToken>(view) {

        override fun handleData(data: AccessToken?) {
            Logger.log("AccessToken , onSuccess")
            // The arguments are evaluated before the call, so a null response or any null token
            // field throws here and nothing partial is saved.
            dataManager.updateUserInfo(LoginMode.LOGGED_IN_MODE_SERVER, data?.accessToken!!, data.refreshToken!!, data.tokenType!!)
            dataManager.setUserPhone(phone)
            // Reads view at success time, not the view captured at subscribe.
            presenter.view?.onLoginSuccess()
            dataManager.clearCache()
        }
    }
    override fun loadContent() {}
}
