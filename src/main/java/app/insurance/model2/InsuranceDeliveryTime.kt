/*
 * Holds the delivery options for a city: an express flag with its amount, plus separate lists of
 * delivery days and visit days, each day carrying its own time slots. InsuranceCity reaches it
 * through its deliveryTime property. equals and hashCode recurse through both day lists and every
 * slot, so the cost of a comparison grows with the whole schedule.
 */
package app.insurance.model2

import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InsuranceDeliveryTime(
    @SerializedName("title")
    var titlex: String = "",
    @SerializedName("expressAmountToman")
    var expressAmountToman: Int = 0,
    @SerializedName("isExpressAvailable")
    var expressAvailable: Boolean = false,
    @SerializedName("deliveryDays")
    var deliveryDays: ArrayList<InsuranceDeliveryDay> = ArrayList(),
    @SerializedName("visitDays")
    var visitDays: ArrayList<InsuranceDeliveryDay>? = ArrayList()
) : BaseInsuranceModel(), Serializable {

    override fun itemTitle(): String {
        return titlex
    }

    /**
     * Every instance reports id 0, so itemId cannot tell two schedules apart; only itemTitle,
     * taken from titlex, differs.
     */
    override fun itemId(): Int {
        return 0
    }

    override fun itemIcon(): String {
        return ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsuranceDeliveryTime) return false
        return titlex == other.titlex &&
                expressAmountToman == other.expressAmountToman &&
                expressAvailable == other.expressAvailable &&
                deliveryDays == other.deliveryDays &&
                visitDays == other.visitDays
    }

    override fun hashCode(): Int {
        var result = titlex.hashCode()
        result = 31 * result + expressAmountToman
        // the flag contributes 1 or 0, not Boolean.hashCode()
        result = 31 * result + (if (expressAvailable) 1 else 0)
        result = 31 * result + deliveryDays.hashCode()
        // Only visitDays may be null, and then it adds 0; deliveryDays is declared non-null and is
        // hashed directly.
        result = 31 * result + (visitDays?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "InsuranceDeliveryTime(titlex=$titlex, expressAmount=$expressAmountToman, expressAvailable=$expressAvailable, deliveryDays=$deliveryDays, visitDays=$visitDays)"
    }


}
