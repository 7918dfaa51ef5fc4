package app.login.verify.presenter

import app.data.repository.DataManager
import app.model.AccessToken
import app.model.BaseResponse
import com.mobile.app.data.model.api.auth.LoginRequest
import app.api.service.BaseErrorObserver
import app.login.verify.view.ResetPasswordView
import app.base.presenter.BasePresenter
import app.utils.LoginMode
import ir.mimelin.android.utils.SchedulerProvider
import ir.mimelin.android.utils.TextUtils
import javax.inject.Inject

class VerifyPresenterImpl<V : ResetPasswordView> @Inject internal constructor(
        dataManager: DataManager,
        schedulerProvider: SchedulerProvider,
        compositeDisposable: i.a.o.a)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ResetPasswordPresenterRef<V> {

    /**
     * Changes the password with the received code, then logs in with the new password, so a
     * successful reset ends signed in.
     */
    override fun verifyCode(code: String, password: String, phone: String) {
        view?.showLoading()
        // Phone and code are normalized, the password is sent as typed; the later login gets the
        // phone as passed in here.
        val source = dataManager.changePasswordWithToken(TextUtils.normalize(phone), TextUtils.normalize(code), password)
                .h(schedulerProvider.ui())
        val observer = object : BaseErrorObserver<BaseResponse>(view) {

            override fun handleData(t: BaseResponse?) {
                // A null or unsuccessful response stops here, and no login is attempted.
                if (t != null && t.isSuccess)
                    loginWithPassword(phone, password)
            }
        }
        source.s(observer)
        compositeDisposable.c(observer)
    }

    private fun loginWithPassword(phone: String, password: String) {
        view?.showLoading()
        val request = LoginRequest(phone, password)

        val source = dataManager.login(request.toMap())
                .h(schedulerProvider.ui())
        val observer = object : BaseErrorObserver<AccessToken>(view) {

            override fun handleData(t: AccessToken?) {
                // Token, refresh token and user id must all be present; a null response or field
                // throws here before anything is stored.
                dataManager.updateUserInfo(
                        loggedInMode = LoginMode.LOGGED_IN_MODE_SERVER,
                        accessToken = t?.accessToken!!,
                        refreshToken = t.refreshToken!!,
                        userId = t.userId!!
                )
                // The phone is saved after the credentials, and only then is the view told login
                // succeeded.
                dataManager.setUserPhone(phone)
                view?.onLoginSuccess()
            }
        }
        source.s(observer)
        compositeDisposable.c(observer)
    }

    override fun onNavigateBack() {}
}
