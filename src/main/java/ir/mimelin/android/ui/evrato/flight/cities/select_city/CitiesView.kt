package ir.mimelin.android.ui.evrato.flight.cities.select_city

import app.data.prefs.model.RecentAirport
import app.flight.model.Airport
import app.ui.base.BaseView

/** The city list: the recently chosen airports, and the airports that match what was typed. */
interface CitiesView : BaseView {
    fun showLastSelected(lastSelected: ArrayList<RecentAirport>)

    fun showAirports(airports: ArrayList<Airport>)
}
