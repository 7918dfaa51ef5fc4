/*
 * Holds one zone read through Gson, with code, capital and its cities, and reports its id and name
 * through the BaseInsuranceModel item methods.
 */
package app.insurance.model2

import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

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

    override fun itemId(): Int = id
    override fun itemTitle(): String = name
    /**
     * Zones carry no icon, so an empty string is returned.
     */
    override fun itemIcon(): String = ""
}
