/*
 * Carries the bill id that SavedBill.getBillId returns for electricity bills.
 */
package app.bills.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Electricity(
    @SerializedName("billId") var billId: String = ""
) : Serializable
