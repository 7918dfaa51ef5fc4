/*
 * Orders flights by price amount, highest first. Because the arguments are swapped, flights
 * without a price come last.
 */
package ir.mimelin.android.ui.evrato.flight.result

import app.flight.model.AirlineData

import java.util.Comparator

internal class PriceDescComparator : Comparator<AirlineData> {
    override fun compare(airline: AirlineData, other: AirlineData): Int {
        return compareValues(other.price?.amount, airline.price?.amount)
    }
}
