/*
 * Gson-mapped discount option shown as a BaseInsuranceModel item, titled by the JSON title key
 * held in titlex, with an optional month count.
 */
package app.insurance.body.model

import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BodyDiscount(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("title") var titlex: String = "",
    @SerializedName("month") var month: Int? = null,
    ) : Serializable, BaseInsuranceModel() {

    override fun itemId(): Int = id
    override fun secondaryText(): String = ""
    override fun itemTitle(): String = titlex

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BodyDiscount) return false
        // Two discounts sharing an id are still unequal when their title or month differ.
        return id == other.id && titlex == other.titlex && month == other.month
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + titlex.hashCode()
        // A null month adds 0, so it hashes like month = 0 while equals still tells the two apart.
        result = 31 * result + (month?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BodyDiscount(id=$id, titlex=$titlex, month=$month)"
    }
}
