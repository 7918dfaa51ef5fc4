/*
 * This is the second step of password recovery. It reads the phone passed through newInstance and
 * shows it in an explanation. It then sends the entered code, the new password and that phone to
 * the presenter's verifyCode. The presenter is attached in onViewCreated and detached in
 * onDestroyView. On onLoginSuccess, the AuthActivity flag openMainActivityAfterLogin decides
 * between starting MainActivity on a fresh task and finishing the AuthActivity.
 */
package ir.mimelin.android.ui.auth.password.reset.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import ir.mimelin.android.R
import ir.mimelin.android.ui.auth.AuthActivity
import ir.mimelin.android.ui.main.view.MainActivity
import app.login.verify.presenter.ResetPasswordPresenterRef
import app.login.verify.view.ResetPasswordView
import app.ui.base.BaseFragment2
import ir.mimelin.android.utils.Logger
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_reset_password.*
import org.jetbrains.anko.intentFor

class ResetPassFragment : BaseFragment2(), ResetPasswordView {

  @Inject
  lateinit var presenter: ResetPasswordPresenterRef<ResetPasswordView>

  companion object Factory {
    fun newInstance(phone: String): ResetPassFragment {
      val bundle = Bundle()
      // This key must match the one read in onCreate. Fragment arguments survive recreation, so
      // the phone is restored from them.
      bundle.putString("param_phone", phone)
      val fragment = ResetPassFragment()
      fragment.arguments = bundle
      return fragment
    }
  }

  private var phone: String = ""

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // A missing argument becomes an empty string, which is then shown in the explanation and sent
    // to verifyCode.
    phone = arguments?.getString("param_phone") ?: ""
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_reset_password, container, false)
  }

  override fun initView(view: View) {
    tvExplains.setMainText(getString(R.string.reset_pass_explain, phone))
    setupListeners()
    presenter.loadContent()
  }

  fun setupListeners() {
    btnSubmit.setOnClickListener {

      if (etCode.isEmpty()) {
        etCode.setError(R.string.value_is_required)
        return@setOnClickListener
      }

      // The code is checked first, so with both fields empty only etCode shows an error.
      if (etPassword.text.isEmpty()) {
        etPassword.setError(getString(R.string.value_is_required))
        return@setOnClickListener
      }

      presenter.verifyCode(
          code = etCode.text,
          password = etPassword.text.toString(),
          phone = phone
      )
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

  override fun onLoginSuccess() {
    val authActivity = getBaseActivity() as AuthActivity
    if (authActivity.openMainActivityAfterLogin) {
      Logger.debug("LoginFragment , opening main activity")
      val i = requireActivity().intentFor<MainActivity>()
      // NEW_TASK with CLEAR_TASK empties the existing task, AuthActivity included, so pressing
      // back does not return to the auth screens.
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
      startActivity(i)
    } else {
      Logger.debug("LoginFragment , finishing current AuthActivity")
      (getBaseActivity() as AuthActivity).finish()
    }
  }
}
