package app.mobile.client.ui.userpass.presenter

import app.base.presenter.TransactionPresenter
import app.mobile.client.ui.userpass.view.UserPassView

interface UserPassPresenter<V : UserPassView> : TransactionPresenter<V> {
    /** Keeps the passcode entered (a first one, or the new one when changing it). */
    fun showTitle(pass: String)

    /** Checks the current passcode before it is changed. */
    fun getErrorMessage(pass: String)

    /** Checks the new passcode entered again. */
    fun checkPassAgain(pass: String)

    /** The current passcode is forgotten: it is dropped, and a new one is chosen. */
    fun clearState()
}
