/*
 * Wraps the reply that returns a receipt id: a success flag plus a data object holding one
 * integer.
 */
package app.insurance.thirdparty.response

import app.model.BaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ReceiptIdResponse : BaseModel(), Serializable {

    @SerializedName("success")
    var isSuccess: Boolean = false

    @SerializedName("data")
    var data: ReceiptIdData? = null

    class ReceiptIdData : Serializable {
        /**
         * Stays 0 if the reply leaves the key out.
         */
        @SerializedName("receiptId")
        var receiptId: Int = 0
    }
}
