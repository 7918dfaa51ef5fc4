/*
 * Carries the car card number that SavedBill.getBillId returns for ticket bills.
 */
package app.bills.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TrafficFines(
    @SerializedName("carCardNumber") var carCardNumber: String = ""
) : Serializable
