/*
 * Settings screen for password login and fingerprint, driven by an injected
 * UserPassSettingPresenter. onCreate wires the clicks, which on API 23 and above also checks
 * fingerprint status and saves the resulting request setting, and then attaches the view. onResume
 * reloads content, sets the fingerprint click handler and, on API 23 and above, passes this
 * activity to the presenter as its context. The presenter reports state back through the two
 * switch setters.
 */
package ir.mimelin.android.ui.userpass.userpasssetting.view

import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.common.core.ui.userpass.setting.presenter.UserPassSettingPresenter
import app.common.core.ui.userpass.setting.view.UserPassView
import ir.mimelin.android.R
import ir.mimelin.android.helper.FingerprintHandler
import ir.mimelin.android.helper.FingerprintHelper
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.userpass.view.UserPassActivity
import ir.mimelin.android.widget.ListItemView
import javax.inject.Inject
import org.jetbrains.anko.intentFor

class UserPassSettingActivity : BaseActivity(), UserPassView {

    @Inject
    lateinit var mPresenter: UserPassSettingPresenter<UserPassView>

    override fun setFingerprintSwitch(checked: Boolean) {
        findViewById<ListItemView>(R.id.fingerprint).setSwitchCheck(checked)
    }

    /**
     * Besides updating the switch, this pushes the choice to the presenter; turning password login
     * off first unchecks and disables fingerprint as well.
     */
    override fun setLoginWithPassSwitch(checked: Boolean) {
        findViewById<ListItemView>(R.id.loginWithPass).setSwitchCheck(checked)
        if (!checked) {
            findViewById<ListItemView>(R.id.fingerprint).setSwitchCheck(false)
            mPresenter.disableFingerprint()
        }
        mPresenter.setLoginWithPassEnabled(checked)
    }

    fun checkFingerPrintStatus() {
        val requestSetting = mPresenter.getRequestSetting()
        val biometricManager = FingerprintHelper(this, "Test")
        // For status 600, fingerprint authentication starts (API 23 and above) and password is
        // marked enabled; for the other listed codes, fingerprint is marked disabled. Any other
        // code saves nothing.
        when (biometricManager.getStatus()) {
            100, 200, 300, 400, 500, 700 -> {
                requestSetting.fingerprintEnabled = false
                mPresenter.savePaymentSetting(requestSetting)
            }
            600 -> {
                if (SDK_INT >= Build.VERSION_CODES.M)
                    FingerprintHandler(this).startAuth(biometricManager.getManager(), biometricManager.getCryptoObject())
                requestSetting.passwordEnabled = true
                mPresenter.savePaymentSetting(requestSetting)
            }
        }
    }

    /**
     *  Handle click listeners
     */
    fun setupClickListeners() {
        if (SDK_INT >= Build.VERSION_CODES.M)
            checkFingerPrintStatus()
        // Reads the current switch state and passes its opposite to setLoginWithPassSwitch, which
        // also updates the presenter.
        findViewById<ListItemView>(R.id.loginWithPass).setOnClickListener {
            setLoginWithPassSwitch(!findViewById<ListItemView>(R.id.loginWithPass).isSwitchChecked())
        }
        findViewById<ImageView>(R.id.back).setOnClickListener { onBackPressed() }
        // Opens UserPassActivity in change-password mode, with its texts passed as extras and its
        // description hidden.
        findViewById<ConstraintLayout>(R.id.cnt_middle).setOnClickListener {
            startActivity(
                intentFor<UserPassActivity>()
                    .putExtra("toolbar_title", getString(2131886903))
                    .putExtra("title", getString(2131886943))
                    .putExtra("hint", getString(2131886909))
                    .putExtra("btn_title", getString(2131886953))
                    .putExtra("hide_description", true)
                    .putExtra("change_pass", true)
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131558446)
        // Click setup runs before attachView, so the fingerprint status check inside it uses the
        // presenter before the view is attached.
        setupClickListeners()
        mPresenter.attachView(this)

    }

    override fun onResume() {
        super.onResume()
        mPresenter.loadContent()

        // Set again on every resume, replacing the earlier handler. If the presenter allows
        // fingerprint, a checked switch is cleared and disabled, while an unchecked one first
        // turns password login on and then checks and enables fingerprint. Otherwise an error
        // message is shown.
        findViewById<ListItemView>(R.id.fingerprint).setOnClickListener {
            if (mPresenter.isFingerprintEnabled()) {
                if (findViewById<ListItemView>(R.id.fingerprint).isSwitchChecked()) {
                    findViewById<ListItemView>(R.id.fingerprint).setSwitchCheck(false)
                    mPresenter.disableFingerprint()
                } else {
                    setLoginWithPassSwitch(true)
                    findViewById<ListItemView>(R.id.fingerprint).setSwitchCheck(true)
                    mPresenter.enableFingerprint()
                }
            } else {
                showErrorResId(2131886959)
            }

        }

        if (SDK_INT >= Build.VERSION_CODES.M)
            mPresenter.setContext(this)

    }

}
