/*
 * Checks FlightInfo's fare sums and the AirlineData filters on plain objects, with no screen
 * involved. The flight helper builds a flight from a departure time, an airline code and the
 * adult, child and infant prices. The passengers helper builds a list of n passengers of one type.
 */
package ir.mimelin.android.flight

import app.enums.PassengerType
import app.flight.model.AirlineData
import app.flight.model.FlightInfo
import app.flight.model.Passenger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The fare sums of a trip, and the filters of the results page. */
class FlightRulesTest {

    private fun flight(time: String, airline: String, adult: Int, child: Int, infant: Int) = AirlineData().apply {
        departureTime = time
        this.airline = AirlineData.Airline(airline, airline)
        flightPrice = AirlineData.FlightPrice(adult, child, infant)
    }

    private fun passengers(type: PassengerType, n: Int) = ArrayList(List(n) { Passenger().apply { passengerType = type.value } })

    @Test
    fun eachTypePaysItsOwnFareOnEachLeg() {
        val info = FlightInfo(
            adultPassengers = passengers(PassengerType.ADULT, 2),
            childPassengers = passengers(PassengerType.CHILD, 1),
            infantPassengers = passengers(PassengerType.INFANT, 1),
            departureFlightModel = flight("08:30", "IR", 1_500_000, 1_125_000, 150_000)
        )
        // 2 × 1,500,000 + 1,125,000 + 150,000 = 4,275,000. With no return flight, the total equals
        // the departure fare.
        assertEquals(2 * 1_500_000 + 1_125_000 + 150_000, info.getDepartureFare())
        assertEquals(info.getDepartureFare(), info.getTotalFare())

        info.returnFlightModel = flight("11:00", "IR", 1_450_000, 1_087_500, 145_000)
        assertEquals(2 * 1_450_000, info.getAdultReturnFare())
        // The return leg is 2 × 1,450,000 + 1,087,500 + 145,000 = 4,132,500, added to the
        // departure's 4,275,000.
        assertEquals(4_275_000 + 4_132_500, info.getTotalFare())
        // Two adults, one child and one infant make 4 passengers.
        assertEquals(4, info.getPassengerCount())
    }

    @Test
    fun aTimeRangeTakesItsFirstHourAndNotItsLast() {
        // The range includes its first hour and excludes its last: 06:15 is in 6-10, 10:00 is not,
        // and 23:59 is in 18-24. An empty range matches any time.
        assertTrue(flight("06:15", "W5", 0, 0, 0).matchesTime("6-10"))
        assertFalse(flight("10:00", "W5", 0, 0, 0).matchesTime("6-10"))
        assertTrue(flight("23:59", "W5", 0, 0, 0).matchesTime("18-24"))
        assertTrue(flight("10:00", "W5", 0, 0, 0).matchesTime(""))
    }

    @Test
    fun airlinesOnlyFilterOnceOneIsChecked() {
        val mahan = flight("06:15", "W5", 0, 0, 0)
        // While no airline is checked, every flight passes. Once any airline is checked, only
        // flights of checked airlines pass.
        assertTrue(mahan.matchesAirlines(hashMapOf("IR" to false)))
        assertFalse(mahan.matchesAirlines(hashMapOf("IR" to true, "W5" to false)))
        assertTrue(mahan.matchesAirlines(hashMapOf("IR" to true, "W5" to true)))
    }
}
