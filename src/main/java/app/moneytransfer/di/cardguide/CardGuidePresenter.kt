/*
 * Card guide presenter built by Dagger from the data manager, scheduler provider and disposable
 * container, all handed to BasePresenter; its loadContent adds nothing to BasePresenter's own
 * loading.
 */
package app.moneytransfer.di.cardguide

import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import ir.mimelin.android.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class CardGuidePresenter<V : Any> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CardGuideMvpPresenter<V> {
    override fun loadContent() {
        super.loadContent()
    }
}
