package app.insurance

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.model.BaseModel
import app.ui.base.BaseView
import io.reactivex.Observable

/**
 * Runs an insurance request off the main thread and hands its answer to show on the main thread; a
 * failure goes to the presenter's view as the server's message.
 */
fun <T : BaseModel> BasePresenter<*>.load(request: Observable<T>, show: (T) -> Unit) {
    compositeDisposable.add(request.compose(schedulerProvider.getSchedulersForSingle<T>())
        .subscribeWith(object : BaseErrorObserver<T>(view as? BaseView) {
            override fun handleData(t: T?) {
                if (t != null) show(t)
            }
        }))
}
