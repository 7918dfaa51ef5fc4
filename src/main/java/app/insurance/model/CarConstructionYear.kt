/*
 * List item pairing an id with a construction year kept as a String, exposed through
 * BaseInsuranceModel with the year as title and no secondary text; equality and hashing use both
 * fields.
 */
package app.insurance.model

import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import java.io.Serializable

class CarConstructionYear(
    var id: Int,
    var year: String
    ) : Serializable, BaseInsuranceModel() {

    override fun itemId(): Int = id
    override fun secondaryText(): String = ""
    override fun itemTitle(): String = year

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CarConstructionYear) return false
        return id == other.id && year == other.year
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + year.hashCode()
        return result
    }

    override fun toString(): String {
        return "CarConstructionYear(id=$id, year=$year)"
    }


}
