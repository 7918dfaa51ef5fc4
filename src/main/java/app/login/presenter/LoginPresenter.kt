/*
 * Contract for a presenter that logs a user in with a phone number and password.
 */
package app.login.presenter

import app.base.presenter.TransactionPresenter
import app.login.view.LoginView

interface LoginPresenter<V : LoginView> : TransactionPresenter<V> {
    fun login(phone: String, password: String)
}
