/*
 * Holds one damage option, with its id and title read from the id and title JSON keys and returned
 * through itemId and itemTitle. Equality and hashing use both fields, so two Damage objects with
 * the same id but different titles are unequal and may hash apart.
 */
package app.insurance.model2

import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Damage(
    @SerializedName("id")
    var damageId: Int = 0,
    @SerializedName("title")
    var damageTitle: String = ""
) : BaseInsuranceModel(), Serializable {
    override fun itemId(): Int {
        return damageId
    }

    override fun itemTitle(): String {
        return damageTitle
    }

    override fun itemIcon(): String {
        return ""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Damage) return false
        return damageId == other.damageId &&
                damageTitle == other.damageTitle
    }

    override fun hashCode(): Int {
        var result = damageId
        result = 31 * result + damageTitle.hashCode()
        return result
    }

    override fun toString(): String {
        return "Damage(id=$damageId, damageTitle=$damageTitle)"
    }


}
