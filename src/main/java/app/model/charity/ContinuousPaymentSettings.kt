package app.model.charity

import com.google.gson.annotations.SerializedName

/** When a recurrent gift tells the user: after each payment, and when the credit runs out. */
class ContinuousPaymentSettings {
    @SerializedName("notifyAfterEachPayment")
    var notifyAfterEachPayment: Boolean = false
    @SerializedName("notifyAfterOverCredit")
    var notifyAfterOverCredit: Boolean = false
}
