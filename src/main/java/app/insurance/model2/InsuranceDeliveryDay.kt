/*
 * Holds a named day with its date text, its id and the time slots offered on it;
 * InsuranceDeliveryTime keeps lists of these as delivery days and visit days. persianDate is a
 * String here, while Installment stores a field with the same key as an Int.
 */
package app.insurance.model2

import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InsuranceDeliveryDay(
    @SerializedName("dayName")
    var dayName: String = "",
    @SerializedName("persianDate")
    var persianDate: String = "",
    @SerializedName("dayId")
    var dayId: Int = 0,
    @SerializedName("times")
    var times: ArrayList<InsuranceDayTimes> = ArrayList()
) : BaseInsuranceModel(), Serializable {
    override fun itemId(): Int {
        return dayId
    }

    override fun itemTitle(): String {
        return dayName
    }

    override fun itemIcon(): String {
        return ""
    }

    /**
     * times is compared in list order through InsuranceDayTimes.equals, so the same slots in a
     * different order make two days unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsuranceDeliveryDay) return false
        return dayName == other.dayName &&
                persianDate == other.persianDate &&
                dayId == other.dayId &&
                times == other.times
    }

    override fun hashCode(): Int {
        var result = dayName.hashCode()
        result = 31 * result + persianDate.hashCode()
        result = 31 * result + dayId
        result = 31 * result + times.hashCode()
        return result
    }

    override fun toString(): String {
        return "InsuranceDeliveryDay(dayName=$dayName, persianDate=$persianDate, dayId=$dayId, times=$times)"
    }


}
