package app.login.reset.view

import app.ui.base.BaseView

/**
 * Screen contract for the forgot-password flow; messages arrive as ready text.
 */
interface ForgotPasswordView : BaseView {

    override fun showMessage(message: String)

    /** A code was sent to the phone: go on to the reset step. */
    fun onOtpRequested(phone: String)
}
