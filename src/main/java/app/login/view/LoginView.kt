/*
 * View contract for login screens, adding a callback for a successful login.
 */
package app.login.view

import app.ui.base.BaseView

interface LoginView : BaseView {
    fun onLoginSuccess()
}
