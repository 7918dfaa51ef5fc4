/*
 * Presenter contract for the reset step: submits the code, new password and phone.
 */
package app.login.verify.presenter

import app.login.verify.view.ResetPasswordView
import app.base.presenter.TransactionPresenter

interface ResetPasswordPresenterRef <V: ResetPasswordView> : TransactionPresenter<V> {

    fun verifyCode(code: String, password: String, phone: String)
}
