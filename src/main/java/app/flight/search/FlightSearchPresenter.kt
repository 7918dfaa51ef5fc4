package app.flight.search

import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.flight.model.Airport
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The search page's presenter: a searched route's cities become the recent airports of the city list. */
class FlightSearchPresenter<V> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun filterRoute(origin: Airport, destination: Airport) {
        dataManager.updateLastAirport(origin)
        dataManager.updateLastAirport(destination)
    }
}
