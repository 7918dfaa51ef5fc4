package app.model.charity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A charity that the user can give to; continuousPayment is the user's recurrent gift to it, if any. */
class Charity(var id: String = "", var name: String = "", var type: Int = 0, var displayName: String = "") : Serializable {
    @SerializedName("title")
    var title: String = ""
    @SerializedName("description")
    var description: String = ""
    var continuousPayment: CharityModel? = null
}
