package ir.mimelin.android.ui.base.view

import android.app.Activity
import android.app.AlertDialog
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
import app.base.presenter.TransactionPresenter
import androidx.lifecycle.MutableLiveData
import app.data.repository.DataManager
import app.model.mpl.MplRequest
import app.model.transaction.CardInfoResponse
import app.model.transaction.IncreaseCreditRequest
import app.model.transaction.Transaction
import app.model.transaction.TransactionRequest
import app.model.user.UserPhoneNumber
import app.ui.base.BaseView
import com.google.android.material.snackbar.Snackbar
import com.top.lib.mpl.view.CardToCardInitiator
import dagger.android.AndroidInjection
import ir.mimelin.android.R
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.utils.PriceFormatter
import java.util.Locale
import javax.inject.Inject

/**
 * Every screen: injected by Dagger before it is created, with progress, message, keyboard and
 * language helpers that its fragments reach through getBaseActivity().
 *
 * It hosts the payment path of TransactionPresenter: a purchase screen calls setPresenter(presenter)
 * and setRequest(request), then the presenter's show* member of the request (or showRequestDialog to
 * confirm first). The created transaction comes to showPaymentDialog (pay from credit or by bank card);
 * a bank payment opens the bank's SDK (showPaymentResult) and its answer comes back to
 * onActivityResult: paid goes to the presenter's showMplResult, unpaid offers onRepeatPayment; the paid
 * transaction comes to showTransaction.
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

    private var transactionPresenter: TransactionPresenter<*>? = null
    private var transactionRequest: TransactionRequest? = null
    private var paymentSetting: CardInfoResponse? = null
    private var mplResult: MplRequest? = null

    /** The presenter that creates and pays this screen's request. */
    fun setPresenter(presenter: TransactionPresenter<*>?) {
        transactionPresenter = presenter
    }

    /** The request being bought; its title heads the payment dialogs. */
    fun setRequest(request: TransactionRequest?) {
        transactionRequest = request
    }

    fun setPaymentSetting(transaction: CardInfoResponse?) {
        paymentSetting = transaction
    }

    fun getPaymentSetting(): CardInfoResponse? = paymentSetting

    fun setMplResult(mplRequest: MplRequest?) {
        mplResult = mplRequest
    }

    fun getMplResult(): MplRequest? = mplResult

    /** Asks the user to confirm the request, then hands it to the presenter. */
    fun showRequestDialog(request: TransactionRequest) {
        AlertDialog.Builder(this)
            .setTitle(request.getTitle())
            .setMessage(R.string.payment_confirm_request)
            .setPositiveButton(R.string.payment_confirm) { _, _ -> transactionPresenter?.showRequest(request) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    override fun showPaymentDialog(transaction: CardInfoResponse) {
        AlertDialog.Builder(this)
            .setTitle(transactionRequest?.getTitle().orEmpty().ifEmpty { getString(R.string.payment_title) })
            .setMessage(getString(R.string.payment_amount, PriceFormatter.format((transaction.data?.priceRial?.toLongOrNull() ?: 0L) / 10)))
            .setPositiveButton(R.string.payment_by_card) { _, _ -> transactionPresenter?.payByBank(transaction) }
            .setNeutralButton(R.string.payment_from_credit) { _, _ -> transactionPresenter?.payFromCredit(transaction) }
            .show()
    }

    /** Opens the bank's SDK with the payment's token; its answer comes to onActivityResult. */
    override fun showPaymentResult(mplRequest: MplRequest?, currentCard: CardInfoResponse) {
        setPaymentSetting(currentCard)
        setMplResult(mplRequest)
        startActivityForResult(Intent(this, CardToCardInitiator::class.java).putExtra("Token", mplRequest?.paymentData?.token ?: ""), PAYMENT_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != PAYMENT_REQUEST) return
        if (resultCode == Activity.RESULT_OK) transactionPresenter?.showMplResult(paymentSetting, mplResult)
        else showMessageWithCallback(getString(R.string.payment_not_done), R.string.payment_retry, object : SnackbarActionCallback {
            override fun onAction() = onRepeatPayment()
        })
    }

    /** Starts the unpaid bank payment again. */
    open fun onRepeatPayment() {
        showPaymentResult(mplResult, paymentSetting ?: return)
    }

    override fun showTransaction(transaction: Transaction?) {
        transaction ?: return
        AlertDialog.Builder(this)
            .setTitle(transaction.status)
            .setMessage(transaction.title)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * Buys a shortcut's transaction again: its request, at the price paid last time, goes to the
     * confirmation dialog. A bill or any other kind has no request to repeat here.
     */
    fun handleShortcutClick(transaction: Transaction) {
        val request: TransactionRequest = when {
            transaction.isTopUp -> transaction.info?.topUp?.toRequest()?.apply { priceRial = transaction.priceRial }
            transaction.isMobileInternetPackage -> transaction.info?.mobilePackage?.toRequest()?.apply { priceRial = transaction.priceRial }
            transaction.isCharity -> transaction.info?.charity?.toRequest()?.apply { amount = transaction.priceToman }
            transaction.isAddCredit -> IncreaseCreditRequest().apply { amount = transaction.priceToman }
            else -> null
        } ?: return
        setRequest(request)
        showRequestDialog(request)
    }

    companion object {
        /** The request code of the bank's SDK. */
        const val PAYMENT_REQUEST = 1
    }

    /** (transaction identifier, true) once a pending transaction is paid: the transactions tab drops its row. */
    val pendingDataLiveData: MutableLiveData<Pair<String, Boolean>> = BaseActivityLiveDataFactory()
}
