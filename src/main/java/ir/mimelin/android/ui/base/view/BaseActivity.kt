package ir.mimelin.android.ui.base.view

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import app.data.repository.DataManager
import app.model.user.UserPhoneNumber
import app.ui.base.BaseView
import com.google.android.material.snackbar.Snackbar
import dagger.android.AndroidInjection
import ir.mimelin.android.ui.landing.view.LandingActivity
import java.util.Locale
import javax.inject.Inject

/**
 * Every screen: injected by Dagger before it is created, with progress, message, keyboard and
 * language helpers that its fragments reach through getBaseActivity().
 */
abstract class BaseActivity : AppCompatActivity(), BaseView {

    /** The action of a message that offers one. */
    interface SnackbarActionCallback {
        fun onAction()
    }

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

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    override fun showError(message: String) = showMessage(message)

    override fun showErrorResId(message: Int) = showMessage(message)

    override fun showSnackbarMessage(message: String) = showMessage(message)

    fun showMessageWithCallback(message: String, actionText: Int, callback: SnackbarActionCallback) {
        Snackbar.make(window.decorView, message, Snackbar.LENGTH_LONG)
            .setAction(actionText) { callback.onAction() }
            .show()
    }

    fun showConfirmDialog(message: Int, actionText: Int, callback: SnackbarActionCallback) =
        showMessageWithCallback(getString(message), actionText, callback)

    override fun openUrl(url: String, inApp: Boolean) {
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    override fun onUnauthorized() = onTokenExpired()

    /** Ends the session on this device and starts the app over from the launcher's routing. */
    fun onTokenExpired() {
        dataManager.logout()
        startActivity(Intent(this, LandingActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }

    open fun onBackPress() = onBackPressed()

    fun hideKeyboard() {
        val view = currentFocus ?: return
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showKeyboard(view: View) {
        view.requestFocus()
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Lays the screen out for the language, right to left for Persian. */
    fun setAppLanguage(language: String) {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val config = Configuration(resources.configuration)
        config.setLocale(locale)
        config.setLayoutDirection(locale)
        @Suppress("DEPRECATION")
        resources.updateConfiguration(config, resources.displayMetrics)
        window.decorView.layoutDirection = config.layoutDirection
    }

    /** The phone number that the contact picker returned, or null. */
    fun parseActivityResult(data: Intent?): UserPhoneNumber? {
        val uri = data?.data ?: return null
        contentResolver.query(uri, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME), null, null, null)?.use {
            if (it.moveToFirst()) return UserPhoneNumber(it.getString(0).filter { c -> c.isDigit() }, nickname = it.getString(1) ?: "")
        }
        return null
    }

    /** (transaction identifier, true) once a pending transaction is paid: the transactions tab drops its row. */
    val pendingDataLiveData: MutableLiveData<Pair<String, Boolean>> = BaseActivityLiveDataFactory()
}
