package app.insurance.general.model

import app.model.BaseModel
import com.google.gson.annotations.SerializedName

/** The link of a Dana application's policy PDF. */
class DanaPdfResponse : BaseModel() {
    @SerializedName("success")
    var isSuccess: Boolean = false

    @SerializedName("data")
    var data: Data? = null

    class Data : java.io.Serializable {
        @SerializedName("url")
        var url: String? = null
    }
}
