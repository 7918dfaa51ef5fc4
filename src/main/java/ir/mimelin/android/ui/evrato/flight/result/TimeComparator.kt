/*
 * Orders flights by the natural order of departureTime, earliest first. compareValues places null
 * departure times first.
 */
package ir.mimelin.android.ui.evrato.flight.result

import app.flight.model.AirlineData

import java.util.Comparator

internal class TimeComparator : Comparator<AirlineData> {
    override fun compare(airline: AirlineData, other: AirlineData): Int {
        return compareValues(airline.departureTime, other.departureTime)
    }
}
