/*
 * Wraps the zones reply for Gson: a success flag and a data object listing insurance zones.
 */
package app.insurance.thirdparty.response

import app.model.BaseModel
import app.insurance.model2.InsuranceZone
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ZonesResponse : BaseModel(), Serializable {

    @SerializedName("success")
    var isSuccess: Boolean = false

    @SerializedName("data")
    var data: ZonesData? = null

    class ZonesData : Serializable {
        /**
         * Stays an empty list when the key is missing.
         */
        @SerializedName("zones")
        var zones: ArrayList<InsuranceZone> = ArrayList()
    }
}
