package ir.mimelin.android.ui.evrato.flight.result

import app.flight.model.AirlineData
import app.ui.base.BaseView

/** The results page of one leg. */
interface FlightResultView : BaseView {
    /** A page of results; offset 0 is the first page of a new search. */
    fun onFlightsLoaded(departureFlights: ArrayList<AirlineData>, returnFlights: ArrayList<AirlineData>, offset: Int)

    fun showEmptyState()

    fun hideEmptyState()

    /** A flight was picked: go on to the return leg or to the passengers. */
    fun loadContent()
}
