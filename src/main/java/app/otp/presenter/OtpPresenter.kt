/*
 * Contract for a presenter that requests an OTP for a phone number and drives a
 * ForgotPasswordView.
 */
package app.otp.presenter

import app.base.presenter.TransactionPresenter
import app.login.reset.view.ForgotPasswordView

interface OtpPresenter<V : ForgotPasswordView> : TransactionPresenter<V> {
    fun requestOtp(phone: String)
}
