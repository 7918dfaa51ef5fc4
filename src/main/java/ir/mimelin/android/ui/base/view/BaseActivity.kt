package ir.mimelin.android.ui.base.view

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.data.repository.DataManager
import app.ui.base.BaseView
import dagger.android.AndroidInjection
import ir.mimelin.android.ui.landing.view.LandingActivity
import javax.inject.Inject

/**
 * Every screen: injected by Dagger before it is created, with progress and message helpers.
 */
abstract class BaseActivity : AppCompatActivity(), BaseView {

    @Inject
    lateinit var dataManager: DataManager

    private var loading: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
    }

    override fun showLoading() {
        hideLoading()
        loading = Dialog(this).apply {
            setContentView(ProgressBar(context))
            setCancelable(false)
            show()
        }
    }

    override fun hideLoading() {
        loading?.dismiss()
        loading = null
    }

    override fun showMessage(message: Int) = showMessage(getString(message))

    fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun showError(message: String) = showMessage(message)

    override fun showErrorRes(message: Int) = showMessage(message)

    override fun onUnauthorized() = onTokenExpired()

    /** Ends the session on this device and starts the app over from the launcher's routing. */
    fun onTokenExpired() {
        dataManager.logout()
        startActivity(Intent(this, LandingActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }
}
