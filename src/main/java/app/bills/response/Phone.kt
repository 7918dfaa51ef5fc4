/*
 * Carries a provider and a phone number, of which SavedBill.getBillId returns only the phone
 * number, for mobile bills.
 */
package app.bills.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Phone(
    @SerializedName("provider") var provider: String = "",
    @SerializedName("phoneNumber") var phoneNumber: String = ""
) : Serializable
