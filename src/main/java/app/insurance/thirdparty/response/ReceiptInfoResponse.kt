/*
 * Wraps the reply holding one receipt's details: a success flag and a data object with an optional
 * receiptInfo.
 */
package app.insurance.thirdparty.response

import app.model.BaseModel
import app.insurance.model2.ReceiptInfo
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ReceiptInfoResponse : BaseModel(), Serializable {

    @SerializedName("success")
    var isSuccess: Boolean = false

    @SerializedName("data")
    var data: ReceiptInfoData? = null

    class ReceiptInfoData : Serializable {
        /**
         * Null when the reply has no receiptInfo key.
         */
        @SerializedName("receiptInfo")
        var receiptInfo: ReceiptInfo? = null
    }
}
