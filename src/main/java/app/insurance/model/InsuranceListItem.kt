/*
 * Plain entry holding an id, a name and an Int iconDrawable, with value equality and hashing over
 * all three; it has no SerializedName keys and does not implement Serializable.
 */
package app.insurance.model

class InsuranceListItem(
    var id: Int,
    var name: String,
    var iconDrawable: Int
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InsuranceListItem) return false
        return id == other.id && name == other.name && iconDrawable == other.iconDrawable
    }

    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + iconDrawable
        return result
    }

    override fun toString(): String {
        return "InsuranceListItem(id=$id, name=$name, iconDrawable=$iconDrawable)"
    }


}
