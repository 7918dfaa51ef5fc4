/*
 * Both calls follow one pattern. Each shows loading, runs a DataManager Single on the scheduler
 * provider's threads and adds the subscription to compositeDisposable, so it can be disposed with
 * the presenter. The result reaches the view only through the nullable view. Failures go to
 * BaseErrorObserver, which is given the view.
 */
package ir.mimelin.android.ui.evrato.flight.passengers

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.flight.model.FlightInfo
import app.flight.model.FlightReserveResponse
import app.flight.model.PassengersResponse
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/**
 * Reserves the chosen flights (POST ticket/flight/reserve) and lists the previous passengers
 * (GET airline/previousPassengers); the booking and its payment go through the payment path
 * (showRequest with the PassengerRequest).
 */
class PassengersInformationPresenter<V : PassengersInformationView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun reserve(info: FlightInfo) {
        // Passenger counts are sent as strings; a missing departure flight sends its id as an
        // empty string.
        val fields = hashMapOf(
            "departureFlightId" to info.departureFlightModel?.id.orEmpty(),
            "adult" to info.adultPassengers.size.toString(),
            "child" to info.childPassengers.size.toString(),
            "infant" to info.infantPassengers.size.toString()
        )
        // returnFlightId is added only when a return flight exists, so a one-way trip sends no
        // such field.
        info.returnFlightModel?.let { fields["returnFlightId"] = it.id }
        view?.showLoading()
        compositeDisposable.add(
            dataManager.reserveFlight(fields)
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<FlightReserveResponse>(view) {
                    override fun handleData(t: FlightReserveResponse?) {
                        // A null answer or null data never reaches onReserved, so no rows are
                        // built and the purchase button stays disabled.
                        t?.data?.let { view?.onReserved(it) }
                    }
                })
        )
    }

    /**
     * row is only passed back with the answer, so the view knows which passenger row asked.
     */
    fun loadPreviousPassengers(row: Int) {
        view?.showLoading()
        compositeDisposable.add(
            dataManager.getPreviousPassengers()
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<PassengersResponse>(view) {
                    override fun handleData(t: PassengersResponse?) {
                        // A missing list becomes an empty one, which the page turns into its "no
                        // previous passengers" message.
                        view?.showPreviousPassengers(row, t?.data?.passengers ?: ArrayList())
                    }
                })
        )
    }
}
