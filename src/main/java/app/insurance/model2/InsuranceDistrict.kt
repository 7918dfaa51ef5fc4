/*
 * Holds a district id and name, read from the id and name JSON keys and exposed as itemId and
 * itemTitle, with no icon. Both fields take part in equals and hashCode, so two districts with id
 * 7 but different names are different values.
 */
package app.insurance.model2

import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InsuranceDistrict(
    @SerializedName("id")
    var districtId: Int = 0,
    @SerializedName("name")
    var name: String = ""
) : BaseInsuranceModel(), Serializable {
    override fun itemId(): Int {
        return districtId
    }

    override fun itemTitle(): String {
        return name
    }

    override fun itemIcon(): String {
        return ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsuranceDistrict) return false
        return districtId == other.districtId &&
                name == other.name
    }

    override fun hashCode(): Int {
        var result = districtId
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "InsuranceDistrict(id=$districtId, name=$name)"
    }

}
