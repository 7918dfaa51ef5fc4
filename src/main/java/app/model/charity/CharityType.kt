package app.model.charity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A kind of charity that can take a gift now; the home page shows one tile for each. */
class CharityType : Serializable {
    @SerializedName("name")
    var name: String = ""
    @SerializedName("title")
    var title: String = ""
    @SerializedName("key")
    var key: String = ""
    @SerializedName("image")
    var image: Int = 0
}
