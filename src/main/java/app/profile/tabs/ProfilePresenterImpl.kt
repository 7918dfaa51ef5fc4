/*
 * Presenter for the profile tabs, built by Dagger with the shared BasePresenter dependencies. It
 * makes no requests of its own, and its loadContent only calls BasePresenter's version.
 */
package app.profile.tabs

import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import ir.mimelin.android.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class ProfilePresenterImpl<V : Any> @Inject constructor(dataManager: DataManager,
                                              schedulerProvider: SchedulerProvider,
                                              compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ProfilePresenter<V> {

    override fun loadContent() {
        super.loadContent()
    }
}
