/*
 * Runs a two-step phone sign-up screen. In step one, the continue button checks the phone field
 * and asks the presenter for an OTP. The presenter answers through setReferrerValid, which swaps
 * continue for the password field, the terms box, an optional referrer field and the submit
 * button. Submit checks everything again and calls register, and onRegistered passes the returned
 * request to AuthActivity's verify screen. Clearing the phone or tapping the wrong-number link
 * returns to step one. The presenter is attached in onViewCreated and detached in onDestroyView,
 * and the markups it loads through showReferrers feed the referrer-id guide sheet.
 */
package ir.mimelin.android.ui.auth.signup.view

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.transition.TransitionManager

import app.model.auth.AuthRequest
import app.model.card.CardListResponse.Markup
import app.model.user.UserPhoneNumber
import app.register.presenter.SignUpPresenter
import app.register.view.SignUpView
import app.ui.base.BaseFragment2
import ir.mimelin.android.utils.PhoneValidator
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.disable
import ir.mimelin.android.utils.enable
import ir.mimelin.android.utils.hide as gone
import ir.mimelin.android.utils.TextUtils
import ir.mimelin.android.utils.show as visible
import ir.mimelin.android.R
import ir.mimelin.android.ui.auth.AuthActivity
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.widget.CustomEditText

import javax.inject.Inject

import kotlinx.android.synthetic.main.fragment_signup.*

class SignUpFragment : BaseFragment2(), SignUpView {

    // Field injection fills this; lateinit means any read before injection throws
    // UninitializedPropertyAccessException.
    @Inject lateinit var presenter: SignUpPresenter<SignUpView>

    // Holds the last flag passed to setReferrerValid, which decides whether the referrer field is
    // shown in step two.
    private var referrerVisible: Boolean = false

    // The fragment's own copy of the markups from the presenter; showReferrers replaces its
    // contents and the guide icon's click handler reads it.
    private val markups = arrayListOf<Markup>()

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return layoutInflater.inflate(2131558540, viewGroup, false)

    }

    override fun initViews(view: View) {

        btnContinue.enable()
        // The colour lookup needs the host activity; while the fragment is detached, activity is
        // null and Color.GRAY is used instead.
        btnContinue.strokeColor = ColorStateList.valueOf(activity?.let { ResourceUtils.getColor(it, 2131099765) } ?: Color.GRAY)
        btnContinue.setTextColor(activity?.let { ResourceUtils.getColor(it, 2131099765) } ?: Color.GRAY)
        btnContinue.iconTint = ColorStateList.valueOf(activity?.let { ResourceUtils.getColor(it, 2131099765) } ?: Color.GRAY)

        etPhone.setMListener(object : CustomEditText.CardInputListener {
            override fun onNumberSelected(userPhoneNumber: UserPhoneNumber?) {

                // Picking a number puts continue back into the same enabled, coloured state that
                // initViews sets.
                btnContinue.enable()
                btnContinue.strokeColor = ColorStateList.valueOf(activity?.let { ResourceUtils.getColor(it, 2131099765) } ?: Color.GRAY)
                btnContinue.setTextColor(activity?.let { ResourceUtils.getColor(it, 2131099765) } ?: Color.GRAY)
                btnContinue.iconTint = ColorStateList.valueOf(activity?.let { ResourceUtils.getColor(it, 2131099765) } ?: Color.GRAY)
            }

            override fun onFocusGained(view: View) {

            }

            override fun onFocusLost(view: View) {
            }
        })

        etPhone.mTextChangeListener = object : CustomEditText.CardTextChangeListener {
            override fun onTextChanged(cardNumber: String?) {

            }

            override fun onTextCleared() {
                // Animates every visibility change below as a single transition of root.
                TransitionManager.beginDelayedTransition(root)

                btnContinue.visible()
                etPassword.gone()
                tvPassword.gone()
                flReferrerId.gone()
                // Clearing the referrer keeps an old value from reaching register after the phone
                // number changes.
                etReferrerId.setText("")
                btnSubmit.gone()
                tvWrongNumber.gone()
                frameTerms.gone()

                btnContinue.enable()
                btnContinue.strokeColor = ColorStateList.valueOf(activity?.let { ResourceUtils.getColor(it, 2131099765) } ?: Color.GRAY)
                btnContinue.setTextColor(activity?.let { ResourceUtils.getColor(it, 2131099765) } ?: Color.GRAY)
                btnContinue.iconTint = ColorStateList.valueOf(activity?.let { ResourceUtils.getColor(it, 2131099765) } ?: Color.GRAY)
            }
        }

        setupListeners()
        // Asks the presenter for content; the markups come back through showReferrers.
        presenter.loadContent()
    }

    override fun showReferrers(markups: ArrayList<Markup>) {
        // Clearing first makes a repeated call replace the list rather than append to it.
        this.markups.clear()
        this.markups.addAll(markups)

        // An empty list leaves the guide icon's visibility unchanged; it is never hidden here.
        if (this.markups.isNotEmpty())
            ivUserIdGuide.visible()
    }

    fun setupListeners() {

        tvTerms.setOnSpanClickListener {
            presenter.openTerms()
        }

        // Same reset as onTextCleared, except that continue is not re-enabled or recoloured here.
        tvWrongNumber.setOnClickListener {

            TransitionManager.beginDelayedTransition(root)

            btnContinue.visible()
            etPassword.gone()
            tvPassword.gone()
            flReferrerId.gone()
            etReferrerId.setText("")
            frameTerms.gone()
            btnSubmit.gone()
            tvWrongNumber.gone()
        }

        // Checks for an empty field before the format check, so an empty field gets its own error.
        // requestOtp receives the raw text, not the normalized one.
        btnContinue.setOnClickListener {
            if (etPhone.isEmpty()) {
                etPhone.setError(2131886838)
                return@setOnClickListener
            }

            // The format check runs on the normalized text, so the raw text may differ from what
            // was validated.
            if (!PhoneValidator.isValid(TextUtils.normalize(etPhone.text.toString()))) {
                etPhone.setError(2131886827)
                return@setOnClickListener
            }

            presenter.requestOtp(etPhone.text)
        }

        // The checks run in a fixed order: empty phone, phone format, empty password, then terms.
        // The first failure shows its error and stops the click.
        btnSubmit.setOnClickListener {
            if (etPhone.isEmpty()) {
                etPhone.setError(2131886838)
                return@setOnClickListener
            }

            if (!PhoneValidator.isValid(TextUtils.normalize(etPhone.text.toString()))) {
                etPhone.setError(2131886827)
                return@setOnClickListener
            }

            if (etPassword.text.isEmpty()) {
                etPassword.setError(getString(2131886584))
                return@setOnClickListener
            }

            if (!cbTerms.isChecked) {
                // An unchecked terms box only shows a snackbar; no field error is set.
                showSnackbarMessage("برای ادامه ثبت نام تایید قوانین و مقررات سامانه نمونه الزامی می\u200cباشد. ")
                return@setOnClickListener
            }

            // Phone and password are passed as strings, while the referrer id is passed as the
            // field's text object as it stands.
            presenter.register(
                    TextUtils.normalize(etPhone.text.toString()),
                    etPassword.text.toString(),
                    etReferrerId.text)
        }

        ivUserIdGuide.setOnClickListener {
            // This guard keeps the sheet from opening when no markups have loaded.
            if (markups.isNotEmpty()) {
                // A new sheet is built on every tap, using the clicked view's context.
                val markupBottomSheet = MarkupBottomSheet(it.context)
                markupBottomSheet.setTitle(getString(R.string.why_refer_id))
                markupBottomSheet.setButtonTitle(getString(R.string.ok))
                markupBottomSheet.setItems(markups)
                markupBottomSheet.show()
            }
        }
    }

    companion object {

        /**
         * Returns a plain instance with no arguments bundle; the presenter is supplied by
         * injection, not here.
         */
        fun createInstance(): SignUpFragment {
            return SignUpFragment()
        }
    }

    // The cast throws ClassCastException if the fragment is hosted by any activity other than
    // AuthActivity.
    override fun onRegistered(request: AuthRequest) {
        (getBaseActivity() as AuthActivity).showVerify(request, true)
    }

    // Moves the screen to step two after the OTP request; only the referrer field depends on the
    // flag.
    override fun setReferrerValid(referrerVisible: Boolean) {
        this.referrerVisible = referrerVisible
        TransitionManager.beginDelayedTransition(root)

        btnContinue.gone()
        etPassword.visible()
        tvPassword.visible()
        frameTerms.visible()

        if (this.referrerVisible)
            flReferrerId.visible()
        else {
            // A hidden referrer field is also emptied, so register never sends a referrer id the
            // user can no longer see.
            flReferrerId.gone()
            etReferrerId.setText("")
        }

        // Submit and wrong-number are shown last, inside the same delayed transition as the fields
        // above.
        btnSubmit.visible()
        tvWrongNumber.visible()
    }

    override fun onDestroyView() {
        // detachView is called before super.onDestroyView, while the view references still exist.
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter is attached before super.onViewCreated, so view callbacks can arrive as
        // soon as the base class setup runs.
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }
}
