/*
 * Backs the login-with-passcode and fingerprint switches, reading and writing the RequestSetting
 * kept by DataManager. Each toggle reads the stored setting, changes one flag and saves it back.
 * The fingerprint check needs a context given through setContext, and detachView drops that
 * context.
 */
package app.common.core.ui.userpass.setting.presenter

import android.content.Context
import app.base.presenter.BasePresenter
import app.common.core.ui.userpass.setting.view.UserPassView
import app.data.repository.DataManager
import app.payment.model.RequestSetting
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.helper.FingerprintHelper
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

class UserPassSettingPresenterImpl<V : UserPassView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), UserPassSettingPresenter<V> {

    /**
     * Null before setContext and after detach; isFingerprintEnabled then answers false.
     */
    private var context: Context? = null

    /** Shows the stored switches each time the screen comes back. */
    override fun loadContent() {
        view?.setLoginWithPassSwitch(dataManager.hasSetPassMode())
        // The fingerprint switch shows as on only while pass mode is also set.
        view?.setFingerprintSwitch(dataManager.hasSetPassMode() && getRequestSetting().fingerprintEnabled)
    }

    override fun getRequestSetting(): RequestSetting = dataManager.getSetting()

    override fun savePaymentSetting(setting: RequestSetting) = dataManager.setSetting(setting)

    override fun setLoginWithPassEnabled(enabled: Boolean) {
        // Turning the switch off clears the pass mode before saving loginPass as false; turning it
        // on only saves the flag.
        if (!enabled) dataManager.clearSetPassMode()
        savePaymentSetting(getRequestSetting().apply { loginPass = enabled })
    }

    override fun isFingerprintEnabled(): Boolean =
        context?.let { FingerprintHelper(it, "mimelin_lock").getStatus(resetInvalidKey = true) == FingerprintHelper.READY } ?: false

    override fun enableFingerprint() = savePaymentSetting(getRequestSetting().apply { fingerprintEnabled = true })

    override fun disableFingerprint() = savePaymentSetting(getRequestSetting().apply { fingerprintEnabled = false })

    override fun setContext(context: Context) {
        this.context = context
    }

    override fun detachView() {
        // Cleared before the base detach, so the context doesn't outlive the view.
        context = null
        super.detachView()
    }
}
