/*
 * View for the reset screen, notified once the post-reset login succeeds.
 */
package app.login.verify.view

import app.ui.base.BaseView

interface ResetPasswordView : BaseView {

    fun onLoginSuccess()
}
