package app.model.mpl

import app.model.BaseModel
import com.google.gson.annotations.SerializedName

/** The bank payment that POST mpl/parsian/init starts: the token the bank's SDK takes, and its reference. */
class MplRequest : BaseModel() {
    @SerializedName("success")
    var isSuccess: Boolean = false
    @SerializedName("paymentData")
    var paymentData: PaymentData? = null

    class PaymentData {
        @SerializedName("token")
        var token: String? = null
        @SerializedName("referenceNumber")
        var referenceNumber: String? = null
    }
}
