/*
 * Wraps the server's car-type list reply for Gson: a success flag plus a data object whose
 * carTypes list starts empty.
 */
package app.insurance.thirdparty.response

import app.model.BaseModel
import app.insurance.model2.CarType
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CarTypesResponse : BaseModel(), Serializable {

    @SerializedName("success")
    var isSuccess: Boolean = false

    /**
     * Stays null if the reply has no data object.
     */
    @SerializedName("data")
    var data: CarTypesData? = null

    class CarTypesData : Serializable {
        @SerializedName("carTypes")
        var carTypes: ArrayList<CarType> = ArrayList()
    }
}
