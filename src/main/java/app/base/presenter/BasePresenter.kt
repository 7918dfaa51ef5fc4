package app.base.presenter

import app.data.repository.DataManager
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider

/**
 * Holds the attached view and the subscriptions of one screen; detaching drops both.
 */
open class BasePresenter<V>(
    val dataManager: DataManager,
    val schedulerProvider: SchedulerProvider,
    val compositeDisposable: CompositeDisposable
) : TransactionPresenter<V> {

    var view: V? = null
        private set

    override fun onAttach(mvpView: V) = attachView(mvpView)

    override fun attachView(mvpView: V) {
        view = mvpView
    }

    override fun onDetach() = detachView()

    override fun onLogout() = detachView()

    override fun detachView() {
        compositeDisposable.clear()
        view = null
    }

    override fun onNavigateBack() {}
}
