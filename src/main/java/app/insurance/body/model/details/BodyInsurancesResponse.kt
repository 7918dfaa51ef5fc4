/*
 * Holds Gson's parse of a body insurance receipt answer: a success flag and an optional data
 * wrapper around the receipt details, with data left null when the answer has none.
 */
package app.insurance.body.model.details

import app.insurance.body.model.BodyReceiptInfo
import app.model.BaseModel
import com.google.gson.annotations.SerializedName

/** GET body/myInsurances/{receiptId}: the body insurance receipt. */
class BodyInsurancesResponse : BaseModel() {
    @SerializedName("success")
    var isSuccess: Boolean = false

    @SerializedName("data")
    var data: Data? = null

    class Data : java.io.Serializable {
        @SerializedName("receiptInfo")
        var receiptInfo: BodyReceiptInfo? = null
    }
}
