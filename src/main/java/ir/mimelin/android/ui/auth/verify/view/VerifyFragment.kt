/*
 * Shows the code-entry step of sign-in and runs a countdown that decides which fallback the user
 * is offered when no code arrives. newInstance packs the request and a manual flag into the
 * arguments, onCreate reads them back, and setupViews fills the text, wires the buttons, starts
 * the timer and asks the presenter for content. The presenter drives the screen through the
 * ScreenCallback methods. The first expiry of the countdown shows a resend button, and the second
 * shows a button for sending an SMS by hand. isSecondTime and isFinish carry this state across
 * timer restarts.
 */
package ir.mimelin.android.ui.auth.verify.view

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.transition.Slide
import androidx.transition.TransitionManager
import ir.mimelin.android.R
import app.model.auth.AuthRequest
import ir.mimelin.android.ui.auth.AuthActivity
import app.signup.presenter.ViewPresenter
import app.ui.auth.verify.contract.ScreenCallback
import app.ui.base.BaseFragment2
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.utils.Logger
import kotlinx.android.synthetic.main.fragment_verify.*
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.support.v4.sendSMS
import javax.inject.Inject

/**
 * The presenter is attached in onViewCreated and detached in onDestroyView, so its callbacks only
 * reach this screen while a view exists.
 */
class VerifyFragment : BaseFragment2(), ScreenCallback {

    @Inject
    lateinit var presenter: ViewPresenter<ScreenCallback>

    private lateinit var signUpRequest: AuthRequest

    private var countDownTimer: CountDownTimer? = null

    /**
     * When false, the submit button no longer checks the typed code and calls requestCodeForPhone
     * instead. The timer is also not restarted after onCloseClicked.
     */
    private var isManualEnable = true
    /**
     * 60000 ms with 1000 ms ticks gives about 60 ticks per countdown.
     */
    val timerDuration = 60000L
    val timerInterval = 1000L

    /**
     * This is set in onDestroy so that a timer still running stops itself on its next tick.
     */
    private var destroyed = false
    /**
     * This is false until the first countdown ends. After that, every later expiry takes the
     * send-SMS branch.
     */
    private var isSecondTime = false
    private var isFinish = false
    /**
     * This holds the remaining time from the last tick and is reset to the full duration after the
     * first expiry.
     */
    private var millisTillFinish = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys must match the ones written in newInstance. A missing request makes the cast
        // throw.
        signUpRequest = arguments?.getSerializable("extra_request_model") as AuthRequest
        isManualEnable = arguments?.getBoolean("extra_manual_enable") as Boolean
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_verify, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun setupViews(view: View) {
        tvExplains.setMainText(getString(R.string.verify_explain, signUpRequest.phone))
        if (!isManualEnable) {
            btnSubmit.text = getString(R.string.go_to_app)
        }
        // Listeners are wired before the timer starts. The presenter loads content only after the
        // views are set up.
        setupClickListeners()
        startTimer()
        presenter.loadContent()
    }

    override fun onDestroy() {
        destroyed = true
        super.onDestroy()
    }

    override fun onCloseClicked() {
        TransitionManager.beginDelayedTransition(
            llTimerContainer, Slide(Gravity.BOTTOM)
        )
        // The sent-again notice replaces the resend button. In manual mode it is shown for 3000 ms
        // before a fresh countdown starts.
        tvSMSSentAgain?.visibility = View.VISIBLE
        btnResendSMS.visibility = View.GONE

        if (isManualEnable) {
            Handler().postDelayed({
                // The fragment's view may have been torn down during the 3 second delay, so the
                // restart is skipped.
                if (view == null) return@postDelayed
                TransitionManager.beginDelayedTransition(llTimerContainer, Slide(Gravity.BOTTOM))
                tvSMSSentAgain?.visibility = View.GONE
                startTimer()
            }, 3000)
        }
    }

    override fun onRetry() {
        // The host must be an AuthActivity or the cast throws. Its flag chooses between starting
        // MainActivity on a cleared task and just finishing the host.
        if ((getBaseActivity() as AuthActivity).openMainActivityAfterLogin)
            requireActivity().intentFor<MainActivity>()
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .also { startActivity(it) }
        else
            getBaseActivity()?.finish()
    }

    fun setupClickListeners() {
        btnSubmit.setOnClickListener {
            // The text typed in etCode is only checked in manual mode. An empty field shows an
            // error instead of calling the presenter.
            if (!isManualEnable) {
                requestCodeForPhone(signUpRequest.phone)
            } else if (etCode.isEmpty()) {
                etCode.setError(R.string.code_empty)
            } else {
                presenter.signUpWithCode(
                    signUpRequest = signUpRequest,
                    code = etCode.text
                )
            }
        }
        btnResendSMS.setOnClickListener {
            presenter.sendSignUpCode(signUpRequest = signUpRequest)
        }

        // btnSendSMS is used with a safe call because the layout may not contain it. Clicking it
        // hands the number and text to the device's SMS app.
        btnSendSMS?.setOnClickListener {
            sendSMS(
                "1000001234567",
                "7030"
            )
        }
    }

    override fun showSendSmsButton() {
        TransitionManager.beginDelayedTransition(llTimerContainer, Slide(Gravity.BOTTOM))
        btnResendSMS.visibility = View.GONE
        // tvTimer uses safe calls here, but btnResendSMS is accessed directly.
        tvTimer?.visibility = View.GONE

        tvDontReceiveSMS?.visibility = View.VISIBLE
        btnSendSMS?.visibility = View.VISIBLE
    }

    override fun startTimer() {
        TransitionManager.beginDelayedTransition(llTimerContainer, Slide(Gravity.BOTTOM))
        tvTimer?.visibility = View.VISIBLE

        tvSMSSentAgain?.visibility = View.GONE
        btnResendSMS.visibility = View.GONE

        tvDontReceiveSMS?.visibility = View.GONE
        btnSendSMS?.visibility = View.GONE

        // The timer is built and started in a posted runnable, so the visibility changes above are
        // applied first.
        Handler().post {
            countDownTimer = object : CountDownTimer(timerDuration, timerInterval) {
                override fun onTick(millisUntilFinished: Long) {
                    if (destroyed) {
                        this.cancel()
                        return
                    }
                    if (tvTimer ?: return == null) {
                        return
                    }
                    // For example, 9400 ms left gives 9 seconds, which is 0 minutes and 9 seconds,
                    // formatted as "00" and "09".
                    val totalSeconds = (millisUntilFinished / 1000).toInt()
                    val seconds = totalSeconds % 60
                    val minutes = totalSeconds / 60
                    tvTimer.text = getString(R.string.time_text,
                        if (minutes < 10) "0$minutes" else minutes.toString(),
                        if (seconds < 10) "0$seconds" else seconds.toString())
                    millisTillFinish = millisUntilFinished
                }

                // The first expiry offers a resend, the second one offers sending an SMS manually
                override fun onFinish() {
                    if (view ?: return == null) {
                        return
                    }

                    Logger.log("BaseFragment, onFinish. isSecondTime=$isSecondTime, isFinish=$isFinish")
                    // On the first expiry the else branch shows the resend button. On a later
                    // expiry showSendSmsButton runs and isFinish is set.
                    if (isSecondTime) {
                        isFinish = true
                        showSendSmsButton()
                    } else {
                        isSecondTime = true
                        millisTillFinish = timerDuration
                        TransitionManager.beginDelayedTransition(
                            llTimerContainer, Slide(Gravity.BOTTOM)
                        )
                        btnResendSMS.visibility = View.VISIBLE
                        tvTimer?.visibility = View.GONE

                        tvSMSSentAgain?.visibility = View.GONE
                        tvDontReceiveSMS?.visibility = View.GONE
                        btnSendSMS?.visibility = View.GONE
                    }
                }
            }.start()
        }

    }


    companion object {
        /**
         * The manual flag is stored with putSerializable, and onCreate reads it back with
         * getBoolean under the same key.
         */
        fun newInstance(signUpRequest: AuthRequest, isManualEnable: Boolean): VerifyFragment {
            val args = Bundle()
            args.putSerializable("extra_request_model", signUpRequest)
            args.putSerializable("extra_manual_enable", isManualEnable)
            val fragment = VerifyFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This forwards the phone number to the host's showResetPassword. The host must be an
     * AuthActivity.
     */
    override fun requestCodeForPhone(phone: String) {
        (getBaseActivity() as AuthActivity).showResetPassword(phoneNumber = phone)
    }


}
