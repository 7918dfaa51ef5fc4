package app.mobile.client.ui.userpass.view

import app.ui.base.BaseView

/** One step of setting or changing the app passcode. */
interface UserPassView : BaseView {
    fun showFailState()

    fun openPassSettings()

    fun openNewPass()
}
