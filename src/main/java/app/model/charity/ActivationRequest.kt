/*
 * A Gson request body under the shown names. Left unset, period and amount are sent as 0 and both
 * notify flags as false.
 */
package app.model.charity

import com.google.gson.annotations.SerializedName

/** Starts a recurrent gift: amount (rial) every period days. */
class ActivationRequest {
    @SerializedName("charityId")
    var charityId: String? = null
    @SerializedName("period")
    var period: Int = 0
    @SerializedName("notifyAfterOverCredit")
    var notifyAfterOverCredit: Boolean = false
    @SerializedName("notifyAfterEachPayment")
    var notifyAfterEachPayment: Boolean = false
    @SerializedName("amount")
    var amount: Int = 0
}
