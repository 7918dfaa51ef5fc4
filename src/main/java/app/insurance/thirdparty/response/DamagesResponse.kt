/*
 * Wraps the damages reply for Gson: a success flag and a data object listing damages.
 */
package app.insurance.thirdparty.response

import app.model.BaseModel
import app.insurance.model2.Damage
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DamagesResponse : BaseModel(), Serializable {

    @SerializedName("success")
    var isSuccess: Boolean = false

    @SerializedName("data")
    var data: DamagesData? = null

    class DamagesData : Serializable {
        /**
         * Stays an empty list rather than null when the key is absent.
         */
        @SerializedName("damages")
        var damages: ArrayList<Damage> = ArrayList()
    }
}
