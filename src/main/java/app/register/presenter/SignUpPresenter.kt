/*
 * Presenter contract for the registration screen: checks a phone, opens the terms and submits the
 * registration.
 */
package app.register.presenter

import app.register.view.SignUpView
import app.base.presenter.TransactionPresenter

interface SignUpPresenter <V: SignUpView> : TransactionPresenter<V> {

    fun requestOtp(phone: String)
    fun openTerms()
    fun register(phone: String, password: String, referrerId: String)
}
