/*
 * Holds one passenger's identity and travel-document fields as read from JSON, and derives display
 * names that use the primary name fields and fall back to the En fields when those are null or
 * blank.
 */
package app.flight.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class PassengerResponse(
    @SerializedName("firstName") var firstName: String? = "",
    @SerializedName("lastName") var lastName: String? = "",
    @SerializedName("firstNameEn") var firstNameEn: String? = "",
    @SerializedName("lastNameEn") var lastNameEn: String? = "",
    @SerializedName("passengerType") var passengerType: String? = "",
    @SerializedName("title") var title: String = "",
    @SerializedName("dateOfBirth") var dateOfBirth: String? = "",
    @SerializedName("nationalId") var nationalId: String? = "",
    @SerializedName("passportNumber") var passportNumber: String? = "",
    @SerializedName("passportExpirationDate") var passportExpirationDate: String? = "",
    @SerializedName("nationality") var nationality: String? = ""
) : Serializable {

    /**
     * Takes firstName when it has non-whitespace text, else firstNameEn, else an empty string;
     * e.g. firstName " " with firstNameEn "A" gives "A".
     */
    val firstNameOrEn: String
        get() = this.firstName?.takeIf { it.isNotBlank() } ?: this.firstNameEn?.takeIf { it.isNotBlank() } ?: ""

    val lastNameOrEn: String
        get() = this.lastName?.takeIf { it.isNotBlank() } ?: this.lastNameEn?.takeIf { it.isNotBlank() } ?: ""

    /**
     * Joins with one space, so two empty names give " ".
     */
    val fullName: String
        get() = firstNameOrEn + " " + lastNameOrEn
    /**
     * The title comes first with a dot and a space, so title "Mr" gives "Mr. A B" and an empty
     * title gives ". A B".
     */
    val titledFullName: String
        get() = title + ". " +  firstNameOrEn + " " + lastNameOrEn
}
