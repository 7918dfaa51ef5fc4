/*
 * Holds one installment's percent and persianDate as read from JSON; unlike the other models here,
 * it does not extend BaseInsuranceModel.
 */
package app.insurance.model2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Installment(
    @SerializedName("percent")
    var percent: Float = 0f,
    @SerializedName("persianDate")
    var persianDate: Int = 0
) : Serializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Installment) return false
        // Float.compare treats NaN as equal to itself and 0.0f as unequal to -0.0f, which matches
        // the bit-based Float hashCode used below.
        return java.lang.Float.compare(percent, other.percent) == 0 &&
                persianDate == other.persianDate
    }

    override fun hashCode(): Int {
        var result = percent.hashCode()
        result = 31 * result + persianDate
        return result
    }

    override fun toString(): String {
        return "Installment(percent=$percent, date=$persianDate)"
    }


}
