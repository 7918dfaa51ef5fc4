package app.common.core.ui.userpass.setting.presenter

import android.content.Context
import app.base.presenter.TransactionPresenter
import app.common.core.ui.userpass.setting.view.UserPassView
import app.payment.model.RequestSetting

interface UserPassSettingPresenter<V : UserPassView> : TransactionPresenter<V> {
    fun getRequestSetting(): RequestSetting

    fun savePaymentSetting(setting: RequestSetting)

    /** Turning it off drops the passcode. */
    fun setLoginWithPassEnabled(enabled: Boolean)

    /** Whether this device can read a fingerprint now. */
    fun isFingerprintEnabled(): Boolean

    fun enableFingerprint()

    fun disableFingerprint()

    fun setContext(context: Context)
}
