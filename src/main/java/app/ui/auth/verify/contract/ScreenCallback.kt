package app.ui.auth.verify.contract

import app.ui.base.BaseView

/** The sign-up code screen, as its presenter (app.signup.presenter.ViewPresenter) drives it. */
interface ScreenCallback : BaseView {

    /** The code was sent again. */
    fun onCloseClicked()

    /** The user is signed in: go on to the app. */
    fun onRetry()

    fun showSendSmsButton()

    fun startTimer()

    fun requestCodeForPhone(phone: String)

    /** The registration's token, which this screen does not keep. */
    fun onTokenReceived(token: String) {}
}
