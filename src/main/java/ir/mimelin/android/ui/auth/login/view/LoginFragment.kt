/*
 * Shows the login form and forwards a checked phone number and password to LoginPresenter, whose
 * results come back through the LoginView callbacks. The presenter is attached in onViewCreated
 * and detached in onDestroyView, so it is bound only while the view exists. After a successful
 * login the fragment either starts MainActivity in a fresh task or finishes AuthActivity, as that
 * activity's openMainActivityAfterLogin flag says. It must be hosted by AuthActivity, because it
 * casts its base activity to that type.
 */
package ir.mimelin.android.ui.auth.login.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.login.presenter.LoginPresenter
import app.login.view.LoginView
import app.ui.base.BaseFragment2
import ir.mimelin.android.R
import ir.mimelin.android.ui.auth.AuthActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.widget.CustomEditText
import app.model.user.UserPhoneNumber
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.PhoneNumberUtils
import javax.inject.Inject
import kotlinx.android.synthetic.main.layout_login.*

class LoginFragment : BaseFragment2(), LoginView {

    @Inject
    lateinit var presenter: LoginPresenter<LoginView>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_login, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attached before the base call, so the presenter is already bound when the base class
        // continues its view setup.
        presenter.onAttach(this)
        super.onViewCreated(view, savedInstanceState)

    }

    override fun initView(view: View) {

        setupListeners()
        presenter.loadContent()
    }

    private fun navigateToForgotPassword() {
        (getBaseActivity() as AuthActivity).showForgotPassword()
    }


    override fun onLoginSuccess() {
        if ((getBaseActivity() as AuthActivity).openMainActivityAfterLogin) {
            Logger.log("LoginFragment , opening main activity")
            val intent = Intent(requireActivity(), MainActivity::class.java)
            // NEW_TASK together with CLEAR_TASK discards the existing task, so back from
            // MainActivity cannot return to the login screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(intent)
        } else {
            // Finishing returns to whatever started AuthActivity.
            Logger.log("LoginFragment , finishing current AuthActivity")
            (getBaseActivity() as AuthActivity).finish()
        }
    }


    companion object Factory {
        fun newInstance() = LoginFragment()
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    private fun setupListeners() {
        etPhone
                .setMListener(object : CustomEditText.CardInputListener {
                    override fun onNumberSelected(phoneNumber: UserPhoneNumber?) {
                        // Choosing a phone number moves input to the password field.
                        etPassword.requestFocus()
                    }
                    override fun onFocusLost(view: View) {}
                    override fun onFocusGained(view: View) {}
                })

        btnSubmit.setOnClickListener {
            //check if the fields are valid
            when {
                // Only the first failing check shows an error. For example, an empty phone field
                // reports that alone, and the password is not checked until the phone passes.
                etPhone.isEmpty() -> etPhone.setError(R.string.empty_field_error)
                !PhoneNumberUtils.isValid(etPhone.text) -> etPhone.setError(R.string.non_valid_phone)
                etPassword.text.isEmpty() -> etPassword.error = getString(R.string.error_pass_empty)
                else -> {
                    // The password is passed on as a plain String taken from the field's text.
                    presenter.login(etPhone.text, etPassword.text.toString())
                }
            }


        }

        btnForgotPassword.setOnClickListener { navigateToForgotPassword() }
    }


}
