/*
 * Hosts the authentication flow. It builds an AuthView, then loads the login or sign-up page as
 * the root page, chosen by an intent extra. Fragments open the verify, forgot-password and
 * reset-password pages through the show methods. Each show method starts the fragment, animates
 * the toolbar forward and pushes the fragment's class name onto fragmentStack. On back, from the
 * system button or the toolbar's action icon, the base class navigates first; then fragmentStack
 * is popped and the toolbar gets the title and icon of the page now on top. fragmentStack only
 * drives the toolbar and does not decide which fragment is shown.
 */
package ir.mimelin.android.ui.auth

import android.os.Bundle
import androidx.fragment.app.Fragment
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.helper.HorizontalAnimator
import ir.mimelin.android.ui.auth.login.view.LoginFragment
import ir.mimelin.android.ui.auth.password.forgot.view.ForgotFragment
import ir.mimelin.android.ui.auth.password.reset.view.ResetPassFragment
import ir.mimelin.android.ui.auth.signup.view.SignUpFragment
import ir.mimelin.android.ui.auth.verify.view.VerifyFragment
import ir.mimelin.android.ui.base.view.BaseFragmentationActivity
import ir.mimelin.android.widget.CustomToolbar
import app.model.auth.AuthRequest
import ir.mimelin.android.utils.Logger
import java.util.Stack
import javax.inject.Inject

class AuthActivity : BaseFragmentationActivity(), HasSupportFragmentInjector {

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>
    /**
     * Read from the extra_page_action extra. It is null when the intent has no extras at all and 0
     * when extras exist without that key. Only 1 and 2 load a root page.
     */
    var pageAction: Int? = null
    /**
     * Read by LoginFragment after a successful login. Defaults to true when the extra or the whole
     * extras bundle is missing.
     */
    var openMainActivityAfterLogin: Boolean = true

    override fun supportFragmentInjector(): AndroidInjector<Fragment> = fragmentDispatchingAndroidInjector

    lateinit var mView: AuthView

    /**
     * Holds Class.toString() names of the pages shown, in push order. onBackPressedSupport matches
     * them by string equality to choose the toolbar state.
     */
    private val fragmentStack = Stack<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // mView must be set before the when block below, because setToolbarState reaches through
        // mView.mToolbar and would throw on an uninitialized lateinit.
        mView = AuthView(this)
        setContentView(mView)

        pageAction = intent.extras?.getInt("extra_page_action")
        openMainActivityAfterLogin = intent.extras?.getBoolean("open_main_activity", true) ?: true

        Logger.log("BaseActivity , openMainActivityAfterLogin=$openMainActivityAfterLogin")

        setFragmentAnimator(HorizontalAnimator())

        // 1 opens the sign-up page, 2 opens the login page
        when (pageAction) {
            2 -> {
                // The find check keeps a second login root from being loaded when one is already
                // present.
                if (findFragment(LoginFragment::class.java) == null) {
                    loadRootFragment(R.id.container, LoginFragment.newInstance())
                    // Root pages set the title and icon directly, without the animated transition.
                    setToolbarState(R.string.login, R.drawable.ic_navigate_up, false, false)
                    fragmentStack.push(LoginFragment::class.java.toString())
                }
            }
            1 -> {
                if (findFragment(SignUpFragment::class.java) == null) {
                    loadRootFragment(R.id.container, SignUpFragment.createInstance())
                    setToolbarState(R.string.register, R.drawable.ic_navigate_up, false, false)
                    fragmentStack.push(SignUpFragment::class.java.toString())
                }
            }
        }

        // Tapping the toolbar's action icon behaves exactly like the system back button.
        mView.mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
            override fun onActionClick() {
                onBackPressedSupport()
            }
        })


    }

    override fun onBackPressedSupport() {
        // The base class does the actual navigation first, and the pop below only tracks it.
        // Example: with the stack [Login, Forgot], back pops Forgot, peeks Login and animates the
        // login title in with the back icon.
        super.onBackPressedSupport()
        // With nothing tracked, back leaves the toolbar untouched.
        if (fragmentStack.isEmpty()) return
        fragmentStack.pop()
        // When the last entry was just popped, no branch below matches and the toolbar keeps its
        // current state.
        val lastModifiedFragment = if (fragmentStack.isEmpty()) "" else fragmentStack.peek()
        when (lastModifiedFragment) {
            SignUpFragment::class.java.toString() -> setToolbarState(R.string.register, R.drawable.ic_navigate_back, true, true)
            VerifyFragment::class.java.toString() -> setToolbarState(R.string.verify, R.drawable.ic_navigate_up, true, true)
            LoginFragment::class.java.toString() -> setToolbarState(R.string.login, R.drawable.ic_navigate_back, true, true)
            ForgotFragment::class.java.toString() -> setToolbarState(R.string.forgot_password, R.drawable.ic_navigate_up, true, true)
            ResetPassFragment::class.java.toString() -> setToolbarState(R.string.reset_password, R.drawable.ic_navigate_up, true, true)
        }
    }

    /**
     * Called from fragments. forgotPassword is passed to VerifyFragment unchanged.
     */
    fun showVerify(request: AuthRequest, forgotPassword: Boolean) {
        startFragment(VerifyFragment.newInstance(request, forgotPassword))
        setToolbarState(R.string.verify, R.drawable.ic_navigate_up, true, false)
        fragmentStack.push(VerifyFragment::class.java.toString())
    }

    fun showResetPassword(phoneNumber: String) {
        startFragment(ResetPassFragment.newInstance(phoneNumber))
        setToolbarState(R.string.reset_password, R.drawable.ic_navigate_up, true, false)
        fragmentStack.push(ResetPassFragment::class.java.toString())
    }

    fun showForgotPassword() {
        startFragment(ForgotFragment.newInstance())
        setToolbarState(R.string.forgot_password, R.drawable.ic_navigate_up, true, false)
        fragmentStack.push(ForgotFragment::class.java.toString())
    }

    /**
     * animated selects the toolbar's transition methods, and isBack is passed to both of them.
     * Show methods pass false and back navigation passes true. The non-animated path ignores
     * isBack.
     */
    private fun setToolbarState(titleRes: Int, iconRes: Int, animated: Boolean, isBack: Boolean) {
        if (animated) {
            mView.mToolbar.setAnimatedIcon(iconRes, isBack)
            mView.mToolbar.setAnimatedTitleRes(titleRes, isBack)
        } else {
            mView.mToolbar.setIcon(iconRes)
            mView.mToolbar.setTitle(titleRes)
        }
    }


}
