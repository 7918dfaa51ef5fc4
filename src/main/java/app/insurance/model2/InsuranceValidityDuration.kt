/*
 * Holds one validity-duration choice: a numeric durationId and the duration text, which itemTitle
 * returns as the label. equals and hashCode both use the pair. The hash starts at durationId and
 * becomes 31 times that plus the text's hash, so id 3 gives 93 plus the text hash.
 */
package app.insurance.model2

import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InsuranceValidityDuration(
    @SerializedName("id")
    var durationId: Int = 0,
    @SerializedName("duration")
    var duration: String = ""
) : BaseInsuranceModel(), Serializable {
    override fun itemId(): Int {
        return durationId
    }

    override fun itemTitle(): String {
        return duration
    }

    override fun itemIcon(): String {
        return ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsuranceValidityDuration) return false
        return durationId == other.durationId &&
                duration == other.duration
    }

    override fun hashCode(): Int {
        var result = durationId
        result = 31 * result + duration.hashCode()
        return result
    }

    override fun toString(): String {
        return "InsuranceValidityDuration(id=$durationId, duration=$duration)"
    }


}
