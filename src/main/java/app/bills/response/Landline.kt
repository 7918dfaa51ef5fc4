/*
 * Carries the phone number that SavedBill.getBillId returns for landline bills.
 */
package app.bills.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Landline(
    @SerializedName("phoneNumber") var phoneNumber: String = ""
) : Serializable
