/*
 * Holds the inputs for a body insurance order as one mutable, Gson-mapped object. The
 * @SerializedName keys set the JSON field names. The model can be filled field by field and then
 * turned to or from JSON. It implements Serializable, so the whole order can also travel through
 * Java serialization.
 */
package app.insurance.body.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Gson builds
 * the object through it, so any key missing from the JSON keeps its default of 0, "" or false.
 * Prices are held as strings here, while the receipt model stores them as Int.
 */
data class BodyOrder(
    @SerializedName("carId")
    var carId: Int = 0,

    @SerializedName("generatedYear")
    var generatedYear: Int = 0,

    @SerializedName("typeId")
    var typeId: Int = 0,

    @SerializedName("carPriceToman")
    var carPriceToman: String = "",

    @SerializedName("accessoryPriceToman")
    var accessoryPriceToman: String = "",

    @SerializedName("glassBreakCover")
    var glassBreakCover: Boolean = false,

    @SerializedName("acidicSprayCover")
    var acidicSprayCover: Boolean = false,

    @SerializedName("naturalDisasterCover")
    var naturalDisasterCover: Boolean = false,

    @SerializedName("accessoryRobberyCover")
    var accessoryRobberyCover: Boolean = false,

    @SerializedName("marketFluctuateCover")
    var marketFluctuateCover: Boolean = false,

    @SerializedName("transportationCover")
    var transportationCover: Boolean = false,

    @SerializedName("bodyDiscountMonths")
    var bodyDiscountMonths: Int = 0,

    @SerializedName("thirdPartyDiscountMonths")
    var thirdPartyDiscountMonths: Int = 0,

    @SerializedName("thirdpartyCompanyId")
    var thirdpartyCompanyId: Int = 0,

    @SerializedName("lifeInsureCompanyId")
    var lifeInsureCompanyId: Int = 0,

    @SerializedName("bankId")
    var bankId: Int = 0,

    @SerializedName("isImported")
    var isImported: Boolean = false,

    @SerializedName("isZeroKilometer")
    var isZeroKilometer: Boolean = false,

    @SerializedName("companyId")
    var companyId: Int = 0,

    @SerializedName("isInstallment")
    var isInstallment: Boolean = false,


    ) : Serializable
