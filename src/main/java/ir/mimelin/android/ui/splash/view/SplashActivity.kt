package ir.mimelin.android.ui.splash.view

import android.os.Bundle
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * The signed-out entry: log in or sign up.
 */
class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
    }
}
