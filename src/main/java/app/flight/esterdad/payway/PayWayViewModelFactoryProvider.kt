/*
 * Presenter behind the refund's pay-way page. It declares no members of its own, so everything it
 * does is inherited.
 */
package app.flight.esterdad.payway

import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

class PayWayViewModelFactoryProvider<V> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), PayWayViewModelFactory<V>
