package app.ui.base

import androidx.annotation.StringRes

/**
 * What a presenter may ask of any screen: progress, messages and the session's end.
 */
interface BaseView {
    fun showLoading()

    fun hideLoading()

    fun showMessage(@StringRes message: Int)

    fun showError(message: String)

    fun showErrorRes(@StringRes message: Int)

    /** The server refused the session's token. */
    fun onUnauthorized()

    /** The server's error text and code, for screens that act on the code. */
    fun onErrorCode(message: String, code: Int) {}
}
