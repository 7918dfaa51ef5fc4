package app.flight.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A traveller being booked, or one on a booked ticket. The JSON names are the ones of PassengerResponse, the shape the
 * server keeps for previous passengers.
 */
class Passenger : Serializable {
    /** A PassengerType value. */
    @SerializedName("passengerType") var passengerType: String = ""
    /** A TitleType value. */
    @SerializedName("title") var title: String? = null
    @SerializedName("firstName") var firstName: String? = null
    @SerializedName("lastName") var lastName: String? = null
    @SerializedName("firstNameEn") var firstNameLatin: String = ""
    @SerializedName("lastNameEn") var lastNameLatin: String = ""
    /** Jalali "yyyy-MM-dd". */
    @SerializedName("dateOfBirth") var birthDate: String? = null
    @SerializedName("nationalId") var nationalCode: String? = null
    /** A NationalityType value. */
    @SerializedName("nationality") var nationality: String? = null
    @SerializedName("passportNumber") var passportNumber: String? = null
    @SerializedName("passportExpirationDate") var passportExpDate: String? = null
    /** Set on a booked ticket. */
    @SerializedName("ticketNumber") var ticketNumber: String? = null
    /** The refund state of each leg, on a booked ticket. */
    @SerializedName("status") var status: Refund? = null

    /** The Persian names, or the Latin ones when those are missing. */
    val fullName: String
        get() = if (!firstName.isNullOrBlank() || !lastName.isNullOrBlank()) "${firstName.orEmpty()} ${lastName.orEmpty()}".trim()
        else "$firstNameLatin $lastNameLatin".trim()

    /** The national code, or else the passport number. */
    val documentNumber: String?
        get() = nationalCode?.takeIf { it.isNotBlank() } ?: passportNumber

    override fun toString(): String = "Passenger($passengerType, $fullName)"
}
