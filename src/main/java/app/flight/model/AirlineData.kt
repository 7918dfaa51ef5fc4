package app.flight.model

import com.google.gson.annotations.SerializedName
import ir.mimelin.android.R
import java.io.Serializable

/** A flight offer as the search returns it: one flight on one day, with its fares per passenger type. */
class AirlineData : Serializable {
    /** The offer's id, which the reservation names. */
    @SerializedName("id") var id: String = ""
    @SerializedName("airline") var airline: Airline? = null
    @SerializedName("flight") var flight: Flight? = null
    /** The Jalali day of the flight, "yyyy/MM/dd". */
    @SerializedName("date") var date: String? = null
    /** "HH:mm", Tehran time. */
    @SerializedName("departureTime") var departureTime: String? = null
    @SerializedName("arrivalTime") var arrivalTime: String? = null
    @SerializedName("origin") var origin: Airport? = null
    @SerializedName("destination") var destination: Airport? = null
    @SerializedName("aircraft") var aircraft: Aircraft? = null
    @SerializedName("ticket") var ticket: Ticket? = null
    @SerializedName("stops") var stops: Int? = null
    /** The adult fare, which the list shows and sorts by. */
    @SerializedName("price") var price: Price? = null
    @SerializedName("flightPrice") var flightPrice: FlightPrice? = null

    /** "" matches every flight; "a-b" matches a departure hour from a up to, not including, b. */
    fun matchesTime(time: String): Boolean {
        if (time.isEmpty()) return true
        val (from, to) = time.split("-").map { it.toInt() }
        val hour = departureTime?.substringBefore(":")?.toIntOrNull() ?: return false
        return hour in from until to
    }

    fun matchesSeatClass(seatClass: String): Boolean = seatClass.isEmpty() || ticket?.seatClass == seatClass

    fun matchesType(type: String): Boolean = type.isEmpty() || ticket?.flightType == type

    /** With no airline checked every flight matches; otherwise only the checked airlines' flights. */
    fun matchesAirlines(selected: HashMap<String, Boolean>): Boolean =
        selected.none { it.value } || selected[airline?.code] == true

    /** The airline that flies it. */
    data class Airline(
        @SerializedName("code") var code: String = "",
        @SerializedName("name") var name: String = "",
        @SerializedName("logo") var logo: String? = null
    ) : Serializable

    class Flight(@SerializedName("number") var number: String? = null) : Serializable

    class Aircraft(@SerializedName("name") var name: String? = null) : Serializable

    class Ticket(
        @SerializedName("seatClass") var seatClass: String? = null,
        @SerializedName("flightType") var flightType: String? = null
    ) : Serializable

    class Price(@SerializedName("amount") var amount: Int = 0) : Serializable

    /** Toman per passenger of each type. */
    class FlightPrice(
        @SerializedName("adultFare") var adultFare: Int = 0,
        @SerializedName("childFare") var childFare: Int = 0,
        @SerializedName("infantFare") var infantFare: Int = 0
    ) : Serializable

    enum class SeatClass(val value: String, val titleRes: Int) {
        ECONOMY("economy", R.string.economy_class), BUSINESS("business", R.string.business_class);

        companion object {
            /** An unknown or empty class reads as an empty title. */
            fun getTitleRes(value: String): Int = values().firstOrNull { it.value == value }?.titleRes ?: R.string.flight_unknown_value
        }
    }

    /** A scheduled (system) flight or a charter. */
    enum class FlightType(val value: String, val titleRes: Int) {
        SYSTEM("system", R.string.system_type_ticket), CHARTER("charter", R.string.charter_type_ticket);

        companion object {
            fun getTitleRes(value: String): Int = values().firstOrNull { it.value == value }?.titleRes ?: R.string.flight_unknown_value
        }
    }
}
