package app.flight.esterdad

import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.ui.evrato.flight.esterdad.ActivityInjector
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The refund host's presenter: it holds the screen while the steps do the work. */
class EsterdadActivityProvider<V> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ActivityInjector<V>
