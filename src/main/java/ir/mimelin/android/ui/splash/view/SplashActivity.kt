package ir.mimelin.android.ui.splash.view

import android.os.Bundle
import ir.mimelin.android.R
import ir.mimelin.android.ui.auth.AuthActivity
import ir.mimelin.android.ui.base.view.BaseActivity
import kotlinx.android.synthetic.main.activity_splash.*
import org.jetbrains.anko.intentFor

/**
 * The signed-out entry: log in or sign up.
 */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        btnLogin.setOnClickListener { openAuth(2) }
        btnSignUp.setOnClickListener { openAuth(1) }
    }

    /** AuthActivity's extra_page_action: 2 opens the login page, 1 the sign-up page. */
    private fun openAuth(pageAction: Int) {
        startActivity(intentFor<AuthActivity>("extra_page_action" to pageAction))
        finish()
    }
}
