/*
 * Gathers one trip's state for Gson and Java serialization: trip type, airports, dates, passengers
 * split into adult, child and infant lists, and the chosen outbound and return flights with their
 * request numbers. Passenger helpers address a list by a PassengerType value string and an index,
 * and ignore unknown types and out-of-range indexes. Fare methods multiply each list's size by the
 * matching per-person fare of the chosen flight, treating a missing flight or price as zero, and
 * then sum upward into departure, return and total fares.
 */
package app.flight.model

import app.enums.PassengerType
import app.enums.TripType
import com.google.gson.annotations.SerializedName
import com.mitavo.sundatepicker.components.DateItem
import java.io.Serializable

data class FlightInfo(

        @SerializedName("tripType") var tripType: TripType = TripType.ONE_WAY,

        @SerializedName("origin") var origin: Airport? = null,
        @SerializedName("destination") var destination: Airport? = null,

        @SerializedName("departureDate") var departureDate: FlightDate? = null,
        @SerializedName("returnDate") var returnDate: FlightDate? = null,

        @SerializedName("adultPassengers") var adultPassengers: ArrayList<Passenger> = ArrayList(),
        @SerializedName("childPassengers") var childPassengers: ArrayList<Passenger> = ArrayList(),
        @SerializedName("infantPassengers") var infantPassengers: ArrayList<Passenger> = ArrayList(),

        @SerializedName("departureFlightModel")
        var departureFlightModel: AirlineData? = null,
        @SerializedName("returnFlightModel")
        var returnFlightModel: AirlineData? = null,

        @SerializedName("departureRequestNumber")
        var departureRequestNumber:String = "",
        @SerializedName("returnRequestNumber")
        var returnRequestNumber: String? = ""

) : Serializable{

    /**
     * An unknown type or an index outside the list leaves everything unchanged, so this can only
     * overwrite an existing passenger and never append one.
     */
    fun replacePassenger(type: String, index: Int, passenger: Passenger){
        when (type) {
            PassengerType.ADULT.value -> {
                if (index in 0 until adultPassengers.size) {
                    adultPassengers[index] = passenger
                }

            }

            PassengerType.CHILD.value -> {
                if (index in 0 until childPassengers.size) {
                    childPassengers[index] = passenger
                }
            }

            PassengerType.INFANT.value -> {
                if (index in 0 until infantPassengers.size) {
                    infantPassengers[index] = passenger
                }
            }
        }
    }

    /**
     * Returns null both for an unknown type and for an out-of-range index, so a caller cannot tell
     * those two cases apart.
     */
    fun getPassenger(type: String, index: Int):Passenger?{
        return when (type) {
            PassengerType.ADULT.value -> {
                if (index in 0 until adultPassengers.size) {
                    adultPassengers[index]
                }else{
                    null
                }
            }

            PassengerType.CHILD.value -> {
                if (index in 0 until childPassengers.size) {
                    childPassengers[index]
                }else{
                    null
                }
            }

            PassengerType.INFANT.value -> {
                if (index in 0 until infantPassengers.size) {
                    infantPassengers[index]
                }else {
                    null
                }
            }

            else -> null
        }
    }

    /**
     * A DateItem that both Gson and Java serialization can carry, with a selection flag stored
     * under the JSON key isSelected.
     */
    class FlightDate : DateItem(), Serializable {

        @SerializedName("isSelected")
        var selected = false

        // year-month-day, month and day padded to two digits
        fun formatDate():String{
            // Example: month 3 and day 12 become "03" and "12", while values of 10 or more are
            // used as they are. The year is never padded.
            return "${year}-${if (month<10)"0${month}" else month}-${if (day<10)"0${day}" else day}"
        }

        /**
         * Slash-separated and unpadded, unlike formatDate, so the two strings do not match for the
         * same date.
         */
        override fun toString(): String {
            return "FlightDate(${year}/${month}/${day})"
        }
    }

    /**
     * Example: three adults at an adultFare of 1200 give 3600. A null departureFlightModel or
     * flightPrice makes this 0 instead of failing.
     */
    fun getAdultDepartureFare():Int{
        return adultPassengers.size * (departureFlightModel?.flightPrice?.adultFare ?: 0)
    }

    /**
     * Stays 0 on a one-way trip as long as returnFlightModel is left null.
     */
    fun getAdultReturnFare():Int{
        return adultPassengers.size * (returnFlightModel?.flightPrice?.adultFare ?: 0)
    }

    fun getPassengerCount():Int{
        return adultPassengers.size + childPassengers.size + infantPassengers.size
    }

    fun getChildDepartureFare():Int{
        return childPassengers.size * (departureFlightModel?.flightPrice?.childFare ?: 0)
    }

    fun getChildReturnFare():Int{
        return childPassengers.size * (returnFlightModel?.flightPrice?.childFare ?: 0)
    }

    fun getInfantDepartureFare():Int{
        return infantPassengers.size * (departureFlightModel?.flightPrice?.infantFare ?: 0)
    }

    fun getInfantReturnFare():Int{
        return infantPassengers.size * (returnFlightModel?.flightPrice?.infantFare ?: 0)
    }

    /**
     * Each part falls back to 0 on its own, so a flight with no price still yields a sum of 0.
     */
    fun getDepartureFare():Int{
        return getAdultDepartureFare() + getChildDepartureFare() + getInfantDepartureFare()
    }

    fun getReturnFare():Int{
        return getAdultReturnFare() + getChildReturnFare() + getInfantReturnFare()
    }

    /**
     * Example: a departure of 5000 plus a return of 4000 gives 9000. With no return flight the
     * total equals getDepartureFare().
     */
    fun getTotalFare():Int{
        return getDepartureFare() + getReturnFare()
    }

}
