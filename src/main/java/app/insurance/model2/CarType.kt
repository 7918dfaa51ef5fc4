/*
 * Describes a car type read from JSON, with its brands nested inside it and each brand's models
 * nested inside that, so one deserialized CarType carries the whole type, brand and model tree.
 * Gson fills each property from the key named in its SerializedName annotation. Each level exposes
 * an id, a title and an icon through the three BaseInsuranceModel overrides. equals and hashCode
 * at every level use all stored fields, so two trees are equal only when every nested brand and
 * model matches, in the same list order.
 */
package app.insurance.model2

import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CarType(
    @SerializedName("carType")
    var carType: String = "",
    @SerializedName("carTypeId")
    var carTypeId: Int = 0,
    @SerializedName("brandTitle")
    var brandTitle: String = "",
    @SerializedName("modelTitle")
    var modelTitle: String = "",
    @SerializedName("brands")
    var brands: ArrayList<CarBrand>? = ArrayList()
) : BaseInsuranceModel(), Serializable {
    override fun itemId(): Int {
        return carTypeId;
    }

    override fun itemTitle(): String {
        return carType
    }

    override fun itemIcon(): String {
        return ""
    }

    /**
     * brands is compared with ArrayList equality, which walks both lists in order and calls
     * CarBrand.equals on each pair. The same brands in a different order therefore make two
     * CarTypes unequal, while two null brands lists count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CarType) return false
        return carType == other.carType &&
                carTypeId == other.carTypeId &&
                brandTitle == other.brandTitle &&
                modelTitle == other.modelTitle &&
                brands == other.brands
    }

    /**
     * Each field is folded in with the usual multiply-by-31 step, and overflow wraps silently. For
     * example, a running value of 2 followed by carTypeId 5 gives 31*2+5 = 67. A null brands list
     * adds 0, which matches equals treating two nulls as equal.
     */
    override fun hashCode(): Int {
        var result = carType.hashCode()
        result = 31 * result + carTypeId
        result = 31 * result + brandTitle.hashCode()
        result = 31 * result + modelTitle.hashCode()
        result = 31 * result + (brands?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CarTypes(carType=$carType, carTypeId=$carTypeId, brandTitle=$brandTitle, modelTitle=$modelTitle, brands=$brands)"
    }

    class CarBrand(
        @SerializedName("id")
        var brandId: Int = 0,
        @SerializedName("name")
        var name: String = "",
        @SerializedName("latinName")
        var latinName: String = "",
        @SerializedName("iconUrl")
        var icon: String = "",
        @SerializedName("models")
        var models: ArrayList<CarModel> = ArrayList()
    ) : BaseInsuranceModel(), Serializable {
        override fun itemId(): Int {
            return brandId;
        }

        override fun itemIcon(): String {
            return icon;
        }

        override fun itemTitle(): String {
            return name;
        }

        /**
         * models is compared element by element through CarModel.equals. latinName also counts
         * toward equality, although none of the three item accessors exposes it.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CarBrand) return false
            return brandId == other.brandId &&
                    name == other.name &&
                    latinName == other.latinName &&
                    icon == other.icon &&
                    models == other.models
        }

        override fun hashCode(): Int {
            var result = brandId
            result = 31 * result + name.hashCode()
            result = 31 * result + latinName.hashCode()
            result = 31 * result + icon.hashCode()
            result = 31 * result + models.hashCode()
            return result
        }

        override fun toString(): String {
            return "CarBrand(id=$brandId, name=$name, latinName=$latinName, icon=$icon, models=$models)"
        }

    }

    class CarModel(
        @SerializedName("id")
        var modelId: Int = 0,
        @SerializedName("name")
        var name: String = ""
    ) : BaseInsuranceModel(), Serializable {
        override fun itemId(): Int {
            return modelId
        }

        override fun itemTitle(): String {
            return name
        }

        override fun itemIcon(): String {
            return ""
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is CarModel) return false
            return modelId == other.modelId &&
                    name == other.name
        }

        override fun hashCode(): Int {
            var result = modelId
            result = 31 * result + name.hashCode()
            return result
        }

        override fun toString(): String {
            return "CarModel(id=$modelId, name=$name)"
        }

    }
}
