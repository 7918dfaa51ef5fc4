/*
 * Gson-mapped bank record that doubles as a BaseInsuranceModel list item, where id and name supply
 * the item's id and title and together decide equality and hashing.
 */
package app.insurance.body.model

import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BodyBank(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("name") var name: String = "",
) : Serializable, BaseInsuranceModel() {

    override fun itemId(): Int = id
    /**
     * Banks offer no secondary line, since only id and name are mapped.
     */
    override fun secondaryText(): String = ""
    override fun itemTitle(): String = name

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BodyBank) return false
        return id == other.id && name == other.name
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        return result
    }

    override fun toString(): String {
        return "BodyBank(id=$id, name=$name)"
    }


}
