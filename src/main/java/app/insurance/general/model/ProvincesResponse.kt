/*
 * Holds Gson's parse of the province list. The provinces default to an empty list when the key is
 * absent, and data is null when the answer has none.
 */
package app.insurance.general.model

import app.insurance.model2.InsuranceZone
import app.model.BaseModel
import com.google.gson.annotations.SerializedName

/** services/geoData/provinces. */
class ProvincesResponse : BaseModel() {
    @SerializedName("success")
    var isSuccess: Boolean = false

    @SerializedName("data")
    var data: Data? = null

    class Data : java.io.Serializable {
        @SerializedName("provinces")
        var provinces: ArrayList<InsuranceZone> = ArrayList()
    }
}
