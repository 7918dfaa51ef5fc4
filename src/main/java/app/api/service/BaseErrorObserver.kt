/*
 * Connects an RxJava stream to a BaseView. Emitted items hide the loading indicator and go to the
 * subclass's handleData. Errors are sorted by exception type into shown messages, error-code
 * callbacks or log lines. For HTTP 400/403/404/500 responses, getErrorMessage and getErrorCode
 * parse the body as ErrorResponse JSON, and a 401 also calls onUnauthorized. The constructor flags
 * decide whether messages are shown, codes are reported and the loader is hidden on success. A
 * null view stops both onNext and onError, and onError also stops for a finishing Activity.
 */
package app.api.service

import android.app.Activity
import ir.mimelin.android.R
import ir.mimelin.android.utils.Logger
import app.model.BaseModel
import app.model.ErrorResponse
import app.ui.base.BaseView
import com.google.gson.Gson
import io.reactivex.observers.DisposableObserver
import retrofit2.HttpException
import java.io.IOException
import java.net.SocketTimeoutException

abstract class BaseErrorObserver<T : BaseModel>(
    private val view: BaseView?,
    private val showErrorMessage: Boolean = true,
    private val reportErrorCode: Boolean = false,
    private val showLoading: Boolean = true
) : DisposableObserver<T>() {

    override fun onError(e: Throwable) {
        e.printStackTrace()

        Logger.log("onError :${e.message}", false)
        view ?: return
        // This returns before hideLoading, so no view call is made on an Activity that is being
        // closed.
        if (view is Activity && view.isFinishing) return
        view.hideLoading()

        if (e is HttpException) {

            val errorBody = e.response()?.errorBody()

            // Codes not listed here, such as 502, only hide the loader: nothing is shown or
            // reported.
            when (e.code()) {
                401 -> {
                    view.showMessage(R.string.unauthorized)
                    view.onUnauthorized()
                }

                400, 403, 404, 500 -> {
                    // The body can only be read once, so both parsers share the same string
                    val json = errorBody?.string()
                    val errorMessage: String = getErrorMessage(json)
                    val errorCode: Int = getErrorCode(json)

                    if (showErrorMessage)
                        view.showError(errorMessage)

                    if (reportErrorCode)
                        view.onErrorCode(errorMessage, errorCode)
                }
            }
        } else if (e is SocketTimeoutException) {
            if (reportErrorCode) {
                // A timeout reports an empty message with code 0 and never shows a message, even
                // when showErrorMessage is true.
                view.onErrorCode("", 0)
            }
            Logger.log("SocketTimeoutException: ${e.localizedMessage}", false)
        } else if (e is IOException) {
            if (showErrorMessage)
                view.showErrorResId(R.string.no_internet_connection)
            Logger.log("IOException :${e.localizedMessage}", false)
        } else {
            if (showErrorMessage)
                view.showError(e.message ?: "")
        }
    }

    /**
     * Gson returns null for null or empty input, so a missing body gives "error". Malformed JSON
     * gives the parse exception's message instead.
     */
    fun getErrorMessage(json: String?): String {
        try {
            val err = Gson().fromJson(json, ErrorResponse::class.java)
            Logger.log("getErrorMessage: ${err?.message}", false)
            return err?.message ?: "error"
        } catch (exception: Exception) {
            exception.printStackTrace()
            return exception.message ?: "error"
        }
    }

    /**
     * A missing body or a body without a code gives 0, and unparseable JSON also falls back to 0.
     */
    fun getErrorCode(json: String?): Int {
        try {
            val err = Gson().fromJson(json, ErrorResponse::class.java)
            Logger.log("getErrorCode: ${err?.code}", false)
            return err?.code ?: 0
        } catch (exception: Exception) {
            exception.printStackTrace()
            return 0
        }
    }

    override fun onComplete() {
    }

    override fun onNext(t: T) {
        view ?: return
        // Hiding the loader here depends on showLoading, but onError always hides it.
        if (showLoading) view.hideLoading()
        this.handleData(t)
    }

    abstract fun handleData(t: T?)
}
