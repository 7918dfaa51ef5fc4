/*
 * Holds the lock screen's logic. It checks an entered passcode through DataManager, starts
 * fingerprint listening when allowed, and turns FingerprintHandler's success or failure into
 * opening the main screen or an error. The handler it starts is kept so that detachView can stop
 * it.
 */
package ir.mimelin.android.ui.fingerprint.presenter

import android.content.Context
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.helper.FingerprintHandler
import ir.mimelin.android.helper.FingerprintHelper
import ir.mimelin.android.ui.fingerprint.view.FingerPrintView
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

class FingerPrintPresenterImpl<V : FingerPrintView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), FingerPrintPresenter<V>, FingerprintHandler.Listener {

    /**
     * Stays null when the fingerprint setting is off or the helper is not READY; only
     * initFingerprint sets it.
     */
    private var handler: FingerprintHandler? = null

    override fun initFingerprint(context: Context) {
        val helper = FingerprintHelper(context, "mimelin_lock")
        // The setting being off, or the helper reporting any status other than READY, falls back
        // to the passcode alone.
        if (!dataManager.getSetting().fingerprintEnabled || helper.getStatus() != FingerprintHelper.READY) {
            view?.hideFingerprintIcon()
            view?.showChoosePasswordHint()
            return
        }
        handler = FingerprintHandler(context, this).apply { startAuth(helper.getManager(), helper.getCryptoObject()) }
    }

    override fun onPasswordEntered(password: String) {
        // A passcode that checkSetPassMode accepts opens the main screen; any other shows the
        // wrong-passcode state.
        if (dataManager.checkSetPassMode(password)) view?.openMainActivity() else view?.showWrongPassword()
    }

    /** Without the passcode the session can't be opened: it ends, and the user logs in again. */
    override fun onForgetPasswordClick() {
        dataManager.clearSetPassMode()
        view?.onUnauthorized()
    }

    override fun onFingerprintAuthenticated() {
        view?.showFingerprintSuccess()
        view?.openMainActivity()
    }

    override fun onFingerprintFailed() {
        view?.showFingerprintError()
    }

    override fun detachView() {
        // Stops listening before detaching, so the sensor is not left waiting once the screen
        // goes.
        handler?.stopListening()
        super.detachView()
    }
}
