package ir.mimelin.android.ui.evrato.flight.result

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.flight.model.FlightInfo
import app.flight.model.FlightSearchResponse
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** Searches the flights of the trip (GET ticket/flight/search/...) and moves on once one is picked. */
class FlightResultPresenter<V : FlightResultView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /** Nothing to prepare: the page asks for its flights with loadFlights. */
    fun onViewPrepared() {}

    /**
     * Both legs come in one answer; a one-way search still sends a return date, which the server
     * ignores. A failed search shows the empty state.
     */
    fun loadFlights(info: FlightInfo) {
        val departureDate = info.departureDate?.formatDate() ?: return
        compositeDisposable.add(
            dataManager.searchFlights(
                info.tripType.name, info.adultPassengers.size, info.childPassengers.size, info.infantPassengers.size,
                info.origin?.iataCode.orEmpty(), info.destination?.iataCode.orEmpty(),
                departureDate, info.returnDate?.formatDate() ?: departureDate
            ).compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<FlightSearchResponse>(view) {
                    override fun handleData(t: FlightSearchResponse?) {
                        view?.onFlightsLoaded(t?.data?.departureFlights ?: ArrayList(), t?.data?.returnFlights ?: ArrayList(), 0)
                    }

                    override fun onError(e: Throwable) {
                        super.onError(e)
                        view?.showEmptyState()
                    }
                })
        )
    }

    fun onFlightSelected() {
        view?.loadContent()
    }
}
