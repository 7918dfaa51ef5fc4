package app.data.prefs.model

import app.flight.model.Airport

/** An airport the user chose, with when it was last chosen. */
class RecentAirport(var time: Long, val airport: Airport)
