/*
 * A Gson answer holding the charity list. Both data and charities may be null, so readers must
 * check each level.
 */
package app.model.charity

import app.model.BaseModel
import com.google.gson.annotations.SerializedName

class CharityListResponse : BaseModel() {
    @SerializedName("success")
    var isSuccess: Boolean = false
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("charities")
        var charities: ArrayList<Charity>? = null
    }
}
