package app.flight.reason

import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The presenter of the refund's reason page, which asks the server nothing. */
class ReasonPresenter<V> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable)
