/*
 * Describes one traveler's refund figures as whole numbers (penalty, paid, discount and total
 * amounts, plus a crcn value and type), keyed by a traveler reference number, with optional
 * passenger details.
 */
package app.flight.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PenaltyPassengers(
    @SerializedName("travelerRefNumber") var travelerRefNumber: String = "",
    @SerializedName("penaltyAmount") var penaltyAmount: Int = 0,
    @SerializedName("totalPayAmount") var totalPayAmount: Int = 0,
    @SerializedName("discountAmount") var discountAmount: Int = 0,
    @SerializedName("totalAmount") var totalAmount: Int = 0,
    @SerializedName("crcnValue") var crcnValue: Int = 0,
    @SerializedName("crcnType") var crcnType: String = "",
    @SerializedName("passengerInfo") var passengerInfo: PassengerInfo? = null
) : Serializable
