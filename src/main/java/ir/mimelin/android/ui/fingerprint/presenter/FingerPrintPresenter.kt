package ir.mimelin.android.ui.fingerprint.presenter

import android.content.Context
import app.base.presenter.TransactionPresenter
import ir.mimelin.android.ui.fingerprint.view.FingerPrintView

interface FingerPrintPresenter<V : FingerPrintView> : TransactionPresenter<V> {
    /** Listens for a fingerprint when the device can read one and the user turned it on. */
    fun initFingerprint(context: Context)

    fun onPasswordEntered(password: String)

    fun onForgetPasswordClick()
}
