/*
 * Wraps a covers reply parsed by Gson: a success flag and a nested data holder whose covers list
 * defaults to empty.
 */
package app.insurance.thirdparty.response

import app.model.BaseModel
import app.insurance.model2.ThirdPartyCover
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CoversResponse : BaseModel(), Serializable {

    @SerializedName("success")
    var isSuccess: Boolean = false

    /**
     * Null unless the JSON has a data object.
     */
    @SerializedName("data")
    var data: CoversData? = null

    class CoversData : Serializable {
        @SerializedName("covers")
        var covers: ArrayList<ThirdPartyCover> = ArrayList()
    }
}
