/*
 * Collects a phone number for password recovery, checks it on the device, and asks the injected
 * OtpPresenter to send a one-time code. The presenter is attached in onViewCreated and detached in
 * onDestroyView. initView sets up the submit button and calls loadContent. When the presenter
 * reports success through onOtpRequested, the host AuthActivity opens the reset screen for that
 * phone.
 */
package ir.mimelin.android.ui.auth.password.forgot.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ir.mimelin.android.R
import ir.mimelin.android.ui.auth.AuthActivity
import app.otp.presenter.OtpPresenter
import app.login.reset.view.ForgotPasswordView
import app.ui.base.BaseFragment2
import ir.mimelin.android.utils.PhoneNumberUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_forgot_password.*

class ForgotFragment : BaseFragment2(), ForgotPasswordView {

  @Inject
  lateinit var presenter: OtpPresenter<ForgotPasswordView>

  companion object Factory {
    fun newInstance() = ForgotFragment()
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_forgot_password, container, false)
  }

  override fun initView(view: View) {
    setupListeners()
    presenter.loadContent()
  }

  fun setupListeners() {
    btnSubmit.setOnClickListener {

      // Checks stop at the first failure, so an empty field shows only the required-field error,
      // and requestOtp runs only when both checks pass.
      if (etPhone.isEmpty()) {
        etPhone.setError(R.string.error_field_required)
        return@setOnClickListener
      }
      if (!PhoneNumberUtils.isValid(etPhone.text)) {
        etPhone.setError(R.string.error_phone_validation)
        return@setOnClickListener
      }

      presenter.requestOtp(etPhone.text)
    }
  }

  override fun onDestroyView() {
    presenter.detachView()
    super.onDestroyView()
  }

  override fun onViewCreated(
      view: View,
      savedInstanceState: Bundle?
  ) {
    presenter.attachView(this)
    super.onViewCreated(view, savedInstanceState)
  }

  // The host must be an AuthActivity, or this cast throws ClassCastException.
  override fun onOtpRequested(phone: String) {
    (getBaseActivity() as AuthActivity).showResetPassword(phone)
  }
}
