package app.login.reset.view

import app.ui.base.BaseView

/**
 * Screen contract for the forgot-password flow; messages arrive as ready text.
 */
interface ForgotPasswordView : BaseView {

    fun showMessage(message: String)
}
