/*
 * Holds a city with its province id and an optional delivery-time schedule, all declared as body
 * properties rather than constructor parameters. equals and hashCode cover all four fields, so
 * comparing two cities also compares their whole nested schedules, down to every day and time
 * slot.
 */
package app.insurance.model2

import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InsuranceCity : BaseInsuranceModel(), Serializable {
    @SerializedName("id")
    var cityId: Int = 0

    @SerializedName("name")
    var cityName: String = ""

    @SerializedName("provinceId")
    var provinceId: Int = 0

    @SerializedName("deliveryTimeResponse")
    var deliveryTime: InsuranceDeliveryTime? = null

    override fun itemId(): Int {
        return cityId
    }

    override fun itemTitle(): String {
        return cityName
    }

    override fun itemIcon(): String {
        return ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsuranceCity) return false
        return cityId == other.cityId &&
                cityName == other.cityName &&
                provinceId == other.provinceId &&
                deliveryTime == other.deliveryTime
    }

    override fun hashCode(): Int {
        var result = cityId
        result = 31 * result + cityName.hashCode()
        result = 31 * result + provinceId
        // A null deliveryTime contributes 0, consistent with equals, under which two cities that
        // both lack a schedule can still be equal.
        result = 31 * result + (deliveryTime?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "InsuranceCity(id=$cityId, name=$cityName, provinceID=$provinceId, deliveryTimeResponse=$deliveryTime)"
    }


}
