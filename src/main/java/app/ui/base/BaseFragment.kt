package app.ui.base

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.model.mpl.MplRequest
import app.model.transaction.CardInfoResponse
import app.model.transaction.Transaction
import app.model.user.UserPhoneNumber
import dagger.android.support.AndroidSupportInjection
import ir.mimelin.android.ui.base.view.BaseActivity

/**
 * A screen part hosted by a BaseActivity: injected by Dagger when attached; its views are set up
 * in initViews once created, and its messages go through the activity.
 */
abstract class BaseFragment : Fragment(), BaseView {

    override fun onAttach(context: Context) {
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initView(view)
    }

    open fun initViews(view: View) {}

    open fun initView(view: View) {}

    fun getBaseActivity(): BaseActivity? = activity as? BaseActivity

    override fun showLoading() {
        getBaseActivity()?.showLoading()
    }

    override fun hideLoading() {
        getBaseActivity()?.hideLoading()
    }

    override fun showMessage(message: Int) {
        getBaseActivity()?.showMessage(message)
    }

    override fun showMessage(message: String) {
        getBaseActivity()?.showMessage(message)
    }

    override fun showError(message: String) {
        getBaseActivity()?.showError(message)
    }

    override fun showErrorResId(message: Int) {
        getBaseActivity()?.showErrorResId(message)
    }

    override fun showSnackbarMessage(message: String) {
        getBaseActivity()?.showSnackbarMessage(message)
    }

    fun showMessageWithCallback(message: String, actionText: Int, callback: BaseActivity.SnackbarActionCallback) {
        getBaseActivity()?.showMessageWithCallback(message, actionText, callback)
    }

    fun showConfirmDialog(message: Int, actionText: Int, callback: BaseActivity.SnackbarActionCallback) {
        getBaseActivity()?.showConfirmDialog(message, actionText, callback)
    }

    override fun openUrl(url: String, inApp: Boolean) {
        getBaseActivity()?.openUrl(url, inApp)
    }

    override fun onUnauthorized() {
        getBaseActivity()?.onUnauthorized()
    }

    /** Puts the keyboard away (its callers then show a sheet or a result). */
    fun onBackPress() {
        getBaseActivity()?.hideKeyboard()
    }

    /** Shows the message of an action that this screen offers but cannot run yet. */
    fun runAction(message: Int) = showMessage(message)

    fun parseActivityResult(data: Intent?): UserPhoneNumber? = getBaseActivity()?.parseActivityResult(data)

    fun hasPermission(permission: String): Boolean =
        ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED

    fun requestPermissionsCompat(permissions: Array<String>, requestCode: Int) = requestPermissions(permissions, requestCode)

    override fun showPaymentDialog(transaction: CardInfoResponse) {
        getBaseActivity()?.showPaymentDialog(transaction)
    }

    override fun showPaymentResult(mplRequest: MplRequest?, currentCard: CardInfoResponse) {
        getBaseActivity()?.showPaymentResult(mplRequest, currentCard)
    }

    override fun showTransaction(transaction: Transaction?) {
        getBaseActivity()?.showTransaction(transaction)
    }

    /** A reload of the screen's list starts again from its first page. */
    var backHandled: Boolean = true
}
