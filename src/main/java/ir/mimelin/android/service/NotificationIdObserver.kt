/*
 * Observes the response to the notification-id registration. Unsuccessful or non-200 responses are
 * logged as failures, errors print a stack trace, and completion disposes the CompositeDisposable
 * handed in by the caller.
 */
package ir.mimelin.android.service

import ir.mimelin.android.utils.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import okhttp3.ResponseBody
import retrofit2.Response

class NotificationIdObserver(private val compositeDisposable: CompositeDisposable) : DisposableObserver<Response<ResponseBody>>() {

    override fun onError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    override fun onComplete() {
        Logger.debug("BasePresenter notification id register complete")
        // The caller added this observer to the composite, so disposing it also disposes this
        // observer.
        compositeDisposable.dispose()
    }

    override fun onNext(response: Response<ResponseBody>) {

        // isSuccessful accepts any 2xx code, but this also requires exactly 200, so 201 or 204 are
        // logged as failures.
        if (!response.isSuccessful || response.code() != 200) {
            Logger.error("BasePresenter notification register failed")
            return
        }

        Logger.debug("BasePresenter notification id register")
    }
}
