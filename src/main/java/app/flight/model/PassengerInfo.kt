/*
 * The name and passenger type of the traveller a refund penalty refers to.
 */
package app.flight.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The traveller that a refund penalty is for. */
class PassengerInfo(
    @SerializedName("firstName") var firstName: String? = null,
    @SerializedName("lastName") var lastName: String? = null,
    @SerializedName("firstNameEn") var firstNameEn: String? = null,
    @SerializedName("lastNameEn") var lastNameEn: String? = null,
    @SerializedName("passengerType") var passengerType: String? = null
) : Serializable {
    /**
     * Uses the Persian names unless both are blank after trimming, and the Latin ones otherwise;
     * for example, with only firstNameEn "X" set, the result is "X".
     */
    val fullName: String
        get() = "${firstName.orEmpty()} ${lastName.orEmpty()}".trim().ifEmpty { "${firstNameEn.orEmpty()} ${lastNameEn.orEmpty()}".trim() }
}
