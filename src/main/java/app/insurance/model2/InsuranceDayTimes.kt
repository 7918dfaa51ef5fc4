/*
 * Holds one selectable time slot within a delivery day, with a shipping cost and two titles.
 * itemTitle reports mainTitle only, so hourTitle cannot be reached through the base accessors.
 */
package app.insurance.model2

import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InsuranceDayTimes(
    @SerializedName("id")
    var dayTimeId: Int = 0,
    @SerializedName("shippingCost")
    var shippingCost: Int = 0,
    @SerializedName("mainTitle")
    var mainTitle: String = "",
    @SerializedName("hourTitle")
    var hourTitle: String = ""
) : BaseInsuranceModel(), Serializable {
    override fun itemId(): Int {
        return dayTimeId
    }

    override fun itemTitle(): String {
        return mainTitle
    }

    override fun itemIcon(): String {
        return ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsuranceDayTimes) return false
        return dayTimeId == other.dayTimeId &&
                shippingCost == other.shippingCost &&
                mainTitle == other.mainTitle &&
                hourTitle == other.hourTitle
    }

    /**
     * Fields fold in declaration order with a multiplier of 31. For example, dayTimeId 2 and
     * shippingCost 5 give 31*2+5 = 67 before the two title hashes are mixed in. Reordering these
     * steps changes every hash.
     */
    override fun hashCode(): Int {
        var result = dayTimeId
        result = 31 * result + shippingCost
        result = 31 * result + mainTitle.hashCode()
        result = 31 * result + hourTitle.hashCode()
        return result
    }

    override fun toString(): String {
        return "InsuranceDayTimes(id=$dayTimeId, shippingCost=$shippingCost, mainTitle=$mainTitle, hourTitle=$hourTitle)"
    }


}
