/*
 * Shows an unlock screen that takes a four-character password and, on API 23 and above, a
 * fingerprint. The activity attaches itself to the injected presenter in onCreate and detaches in
 * onDestroy. Text and click events go to the presenter, which drives the screen through the
 * FingerPrintView methods implemented here. onResume and onStop start and stop the fingerprint
 * handler when one is held.
 */
package ir.mimelin.android.ui.fingerprint.view

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.content.ContextCompat
import ir.mimelin.android.helper.FingerprintHandler
import ir.mimelin.android.helper.FingerprintHelper
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.fingerprint.presenter.FingerPrintPresenter
import ir.mimelin.android.ui.main.view.MainActivity
import kotlinx.android.synthetic.main.activity_finger_print.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import javax.inject.Inject

class FingerPrintActivity : BaseActivity(), FingerPrintView {
    private var fingerprintHelper: FingerprintHelper? = null
    private var fingerprintHandler: FingerprintHandler? = null
    /**
     * Must be set before onCreate uses it in onAttach; reading an unset lateinit throws.
     */
    @Inject
    lateinit var mPresenter: FingerPrintPresenter<FingerPrintView>

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(2131558515)
        // Attaching comes before initFingerprint and setupListeners, so presenter calls made from
        // them already have a view.
        mPresenter.onAttach(this)
        setPresenter(mPresenter)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPresenter.initFingerprint(this)
        }
        setupListeners()
    }

    override fun onDestroy() {
        mPresenter.onDetach()
        super.onDestroy()
    }

    override fun openMainActivity() {
        startActivity<MainActivity>()
        // finish takes this screen off the back stack, so pressing back on the main screen does
        // not return here.
        finish()
    }

    fun setupListeners() {
        txt_forget_pass.setOnClickListener {
            mPresenter.onForgetPasswordClick()
        }
        etpass.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                // The password is submitted as soon as four characters are entered
                if (s?.length == 4) {
                    hideKeyboard()
                    // Reads etpass.text rather than s; it fires on any change that leaves the
                    // length at 4, for example after deleting one character and typing another.
                    mPresenter.onPasswordEntered(etpass.text.toString())
                }
            }

        })
    }

    override fun showWrongPassword() {

        // The label, the field tint and the visible failure text all use the same error color
        // resource.
        label_pass.textColor = ContextCompat.getColor(this, 2131099732)
        fail_pass.visibility = View.VISIBLE
        etpass.setTintColor(ContextCompat.getColor(this, 2131099732))

    }


    override fun showFingerprintError() {
        // Shows an error drawable and reveals the failure message; showFingerprintSuccess swaps
        // this same ImageView to another drawable.
        img_finger.setImageDrawable(ContextCompat.getDrawable(this, 2131231192))
        fail_finger.visibility = View.VISIBLE
    }

    override fun hideFingerprintIcon() {
        // GONE also frees the icon's layout space, unlike INVISIBLE.
        img_finger.visibility = View.GONE
    }

    override fun showChoosePasswordHint() {
        label_choose_pass_hint.text = getText(2131886937)
    }

    override fun showFingerprintSuccess() {
        img_finger.setImageDrawable(ContextCompat.getDrawable(this, 2131231193))
    }

    override fun onResume() {
        super.onResume()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (fingerprintHandler != null) {
                // startAuth is only called when a handler exists and isn't listening; either helper
                // value passed to it may be null.
                if (!fingerprintHandler!!.isListening()) {
                    fingerprintHandler!!.startAuth(fingerprintHelper?.getManager(), fingerprintHelper?.getCryptoObject())
                }

            }

        }
    }

    override fun onStop() {
        super.onStop()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (fingerprintHandler != null) {
                // stopListening runs on every stop; onResume may call startAuth again when the screen returns.
                fingerprintHandler!!.stopListening()
            }
        }
    }


}
