/*
 * A Gson answer holding the charity types. data and charityTypes are both nullable, so a missing
 * list arrives as null rather than empty.
 */
package app.model.charity

import app.model.BaseModel
import com.google.gson.annotations.SerializedName

class CharityTypesResponse : BaseModel() {
    @SerializedName("success")
    var isSuccess: Boolean = false
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("charityTypes")
        var charityTypes: ArrayList<CharityType>? = null
    }
}
