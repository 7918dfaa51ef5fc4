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
        @SerializedName("markups")
        var markups: ArrayList<Markup> = ArrayList()
    }

    /** A guide entry: "text" (title and text) or "image" (title and photo). */
    class Markup : Serializable {
        @SerializedName("type")
        var type: String? = null
        @SerializedName("title")
        var title: String? = null
        @SerializedName("text")
        var text: String? = null
        @SerializedName("photo")
        var photo: Photo? = null
    }

    class Photo : Serializable {
        @SerializedName("url")
        var url: String? = null
    }
}
