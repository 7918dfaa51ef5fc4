package app.model.charity

import app.model.BaseModel
import com.google.gson.annotations.SerializedName

/** The user's recurrent gifts, or the one just started or changed. */
class RecurrentPaymentResponse : BaseModel() {
    @SerializedName("success")
    var isSuccess: Boolean = false
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("recurrentPayments")
        var recurrentPayments: ArrayList<CharityModel>? = null
    }
}
