package app.model.transaction

import app.model.BaseModel
import com.google.gson.annotations.SerializedName

/** The transaction that a purchase request creates, to be paid next. */
class CardInfoResponse : BaseModel() {
    @SerializedName("success")
    var isSuccess: Boolean = false
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("id")
        var id: String? = null
        @SerializedName("priceRial")
        var priceRial: String? = null
    }
}
