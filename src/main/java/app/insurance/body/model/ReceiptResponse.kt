/*
 * Parsed reply holding a success flag and data.receiptId; a missing receiptId key leaves 0, and a
 * missing data object leaves data null.
 */
package app.insurance.body.model

import app.model.BaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ReceiptResponse : BaseModel(), Serializable {

    @SerializedName("success")
    private var success: Boolean = false
    fun isSuccess(): Boolean = success

    @SerializedName("data")
    var data: ReceiptData? = null

    class ReceiptData : Serializable {
        @SerializedName("receiptId")
        var receiptId: Int = 0
    }
}
