/*
 * Holds the fields of one user bill as a Serializable object whose properties Gson maps to the
 * JSON keys named in each annotation, and every field defaults to an empty string.
 */
package app.bill.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserBillsRequest(
    @SerializedName("billType")
    var billType: String = "",

    @SerializedName("billTitle")
    var billTitle: String = "",

    @SerializedName("billId")
    var billId: String = "",

    @SerializedName("gasSubscriptionCode")
    var gasSubscriptionCode: String = "",

    @SerializedName("phoneNumber")
    var phoneNumber: String = "",

    @SerializedName("provider")
    var provider: String = "",

    @SerializedName("carCardNumber")
    var carCardNumber: String = "",
) : Serializable
