package ir.mimelin.android.ui.evrato.flight.passengers

import app.flight.model.FlightReserveResponse
import app.flight.model.PassengerResponse
import app.ui.base.BaseView

/** The passengers page: the reservation's forms, and the previous passengers to pick from. */
interface PassengersInformationView : BaseView {
    fun onReserved(reservation: FlightReserveResponse.Data)

    /** The previous passengers offered for the row at this index. */
    fun showPreviousPassengers(row: Int, passengers: ArrayList<PassengerResponse>)
}
