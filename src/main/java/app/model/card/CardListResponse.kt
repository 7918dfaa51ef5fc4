package app.model.card

import app.model.BaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A service's markup: the banners, guides and help texts that the server keeps under a key.
 */
class CardListResponse : BaseModel() {
    @SerializedName("success")
    var isSuccess: Boolean = false
    @SerializedName("data")
    var data: Data? = null

    class Data : Serializable {
        @SerializedName("items")
        var items: ArrayList<Markup> = ArrayList()
    }

    class Markup : Serializable
}
