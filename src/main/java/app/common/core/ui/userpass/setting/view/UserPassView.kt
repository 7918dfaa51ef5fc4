package app.common.core.ui.userpass.setting.view

import app.ui.base.BaseView

/** The passcode settings: login with the passcode, and with a fingerprint. */
interface UserPassView : BaseView {
    fun setFingerprintSwitch(checked: Boolean)

    fun setLoginWithPassSwitch(checked: Boolean)
}
