package app.insurance.model2

import app.common.list.model.BaseInsuranceModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-arg constructor and Gson keeps these
 * defaults for keys missing from the JSON.
 */
data class InsuranceZone(
    @SerializedName("id")
    var id: Int = 0,

    @SerializedName("code")
    var code: String = "",

    @SerializedName("name")
    var name: String = "",

    @SerializedName("capital")
    var capital: String = "",

    @SerializedName("cities")
    var cities: ArrayList<InsuranceCity> = arrayListOf()
) : Serializable, BaseInsuranceModel() {

    override val itemId: Int get() = id
    override val itemTitle: String get() = name
    override val itemImageUrl: String get() = ""
}
