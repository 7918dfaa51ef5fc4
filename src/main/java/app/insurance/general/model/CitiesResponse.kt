/*
 * Holds Gson's parse of a province's city list. The cities default to an empty list when the key
 * is absent, and data is null when the answer has none.
 */
package app.insurance.general.model

import app.insurance.model2.InsuranceCity
import app.model.BaseModel
import com.google.gson.annotations.SerializedName

/** services/geoData/cities/{provinceId}. */
class CitiesResponse : BaseModel() {
    @SerializedName("success")
    var isSuccess: Boolean = false

    @SerializedName("data")
    var data: Data? = null

    class Data : java.io.Serializable {
        @SerializedName("cities")
        var cities: ArrayList<InsuranceCity> = ArrayList()
    }
}
