package app.ui.base

import androidx.annotation.StringRes
import app.bill.model.BillTransactionRequest
import app.model.mpl.MplRequest
import app.model.purchase.BillResponse
import app.model.transaction.CardInfoResponse
import app.model.transaction.Transaction

/**
 * What a presenter may ask of any screen: progress, messages and the session's end.
 */
interface BaseView {
    fun showLoading()

    fun hideLoading()

    /** Progress inside the screen's own content; screens without one show the loading dialog. */
    fun showProgress() = showLoading()

    fun hideProgress() = hideLoading()

    fun showMessage(@StringRes message: Int)

    fun showMessage(message: String)

    fun showError(message: String)

    fun showErrorResId(@StringRes message: Int)

    fun showSnackbarMessage(message: String)

    /** Opens a link, in the app when inApp is set and the user allows it, else in the browser. */
    fun openUrl(url: String, inApp: Boolean)

    /** The server refused the session's token. */
    fun onUnauthorized()

    /** The server's error text and code, for screens that act on the code. */
    fun onErrorCode(message: String, code: Int) {}

    /** The bill that TransactionPresenter.showBillDetail found, for screens that show it. */
    fun showBillInfoDetail(request: BillTransactionRequest, billInfo: BillResponse.BillInfo?) {}

    /** The payment path (TransactionPresenter): the transaction is created; ask how to pay it. */
    fun showPaymentDialog(transaction: CardInfoResponse) {}

    /** The payment path: the bank payment is started; open the bank's SDK with its token. */
    fun showPaymentResult(mplRequest: MplRequest?, currentCard: CardInfoResponse) {}

    /** The payment path: the paid transaction. */
    fun showTransaction(transaction: Transaction?) {}
}
