/*
 * Orders flights by price amount, lowest first. compareValues places flights without a price
 * before any priced flight.
 */
package ir.mimelin.android.ui.evrato.flight.result

import app.flight.model.AirlineData

import java.util.Comparator

internal class PriceAscComparator : Comparator<AirlineData> {
    override fun compare(airline: AirlineData, other: AirlineData): Int {
        return compareValues(airline.price?.amount, other.price?.amount)
    }
}
