/*
 * Carries the bill id that SavedBill.getBillId returns for water bills.
 */
package app.bills.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Water(
    @SerializedName("billId") var billId: String = ""
) : Serializable
