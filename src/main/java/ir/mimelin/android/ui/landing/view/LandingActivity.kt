/*
 * Routes app start-up. When the launching intent has a JSON "data" extra, it is parsed into
 * FirebaseData and the user goes straight to a target screen. Otherwise the injected presenter is
 * attached, and the LandingView callbacks below each start one screen and finish this activity.
 * onDestroy detaches the presenter.
 */
package ir.mimelin.android.ui.landing.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.google.gson.Gson
import org.jetbrains.anko.internals.AnkoInternals
import javax.inject.Inject
import app.model.purchase.FirebaseData
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.fingerprint.view.FingerPrintActivity
import ir.mimelin.android.ui.landing.presenter.MvpPresenter
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.splash.view.SplashActivity

class LandingActivity : BaseActivity(), LandingView {

    @Inject
    lateinit var mPresenter: MvpPresenter<LandingView>

    @Inject
    lateinit var gson: Gson

    /**
     * Set only from the "data" extra in onCreate; null means a normal launch that is handed to the
     * presenter.
     */
    var pendingData: FirebaseData? = null

    override fun openSplash() {
        startActivity(AnkoInternals.createIntent(this, SplashActivity::class.java, arrayOf()))
        finish()
    }

    override fun openMain() {
        startActivity(AnkoInternals.createIntent(this, MainActivity::class.java, arrayOf()))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getIntent()?.run {
            if(hasExtra("data")){
                pendingData = gson.fromJson(getStringExtra("data"), FirebaseData::class.java)
            }
        }
        pendingData?.also {
            // A non-empty intent string becomes a view URI that carries the int, string and long
            // params as extras; an empty string falls back to MainActivity.
            val intent =  if (it.intent.isNotEmpty()) {
                      Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(it.intent)
                        it.intParams.forEach { putExtra(it.key, it.value) }
                        it.stringParams.forEach { putExtra(it.key, it.value) }
                        it.longParams.forEach { putExtra(it.key, it.value) }
                       }

                    } else {
                        Intent(this, MainActivity::class.java)
                    }

            intent.apply { flags = Intent.FLAG_ACTIVITY_CLEAR_TOP }
            // MainActivity is started first so that the target intent lands above it.
            startActivity(Intent(this, MainActivity::class.java))
            startActivity(intent)
            finish()
        } ?: Thread { mPresenter.onAttach(this@LandingActivity) }.start()
    }


    override fun onDestroy() {
        mPresenter.onDetach()
        super.onDestroy()
    }

    override fun openFingerprint() {
        startActivity(AnkoInternals.createIntent(this, FingerPrintActivity::class.java, arrayOf()))
        finish()
    }

}
