/*
 * Carries the subscription code that SavedBill.getBillId returns for gas bills.
 */
package app.bills.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Gas(
    @SerializedName("subscriptionCode") var subscriptionCode: String = ""
) : Serializable
