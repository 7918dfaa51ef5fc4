/*
 * Presenter contract for code verification after sign-up: confirms with a code, or requests the
 * code again.
 */
package app.signup.presenter

import app.model.auth.AuthRequest
import app.ui.auth.verify.contract.ScreenCallback
import app.base.presenter.TransactionPresenter

interface ViewPresenter <V: ScreenCallback> : TransactionPresenter<V> {

    fun signUpWithCode(signUpRequest: AuthRequest, code: String)

    fun sendSignUpCode(signUpRequest: AuthRequest)
}
