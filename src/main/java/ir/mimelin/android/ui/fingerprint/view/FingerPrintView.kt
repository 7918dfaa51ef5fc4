package ir.mimelin.android.ui.fingerprint.view

import app.ui.base.BaseView

/** The lock screen: a four-digit passcode, or a fingerprint where the device reads one. */
interface FingerPrintView : BaseView {
    fun openMainActivity()

    fun showWrongPassword()

    fun showFingerprintError()

    fun hideFingerprintIcon()

    fun showChoosePasswordHint()

    fun showFingerprintSuccess()
}
