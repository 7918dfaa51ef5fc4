/*
 * Models a reply with a success flag and optional data holding one url, which is null when absent.
 */
package app.flight.model

import app.model.BaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UrlResponse : BaseModel() {
    @SerializedName("success")
    var success: Boolean = false

    @SerializedName("data")
    var data: UrlData? = null

    class UrlData : Serializable {

        @SerializedName("url")
        var url: String? = null

    }
}
