/*
 * Collects the car, price, former-insurer and discount choices of an order into one object whose
 * fields Gson maps to the JSON keys in the annotations.
 */
package app.insurance.model2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every field has a default of 0, empty string or false, so an instance can be built empty and
 * filled in; unset fields serialize with those defaults. priceId is a String, like Prices.id.
 */
data class PartyOrder(
    @SerializedName("carId")
    var carId: Int = 0,

    @SerializedName("generatedYear")
    var generatedYear: Int = 0,

    @SerializedName("typeId")
    var typeId: Int = 0,

    @SerializedName("oldInsureCompanyId")
    var oldInsureCompanyId: Int = 0,

    @SerializedName("priceId")
    var priceId: String = "",

    @SerializedName("isInstallment")
    var isInstallment: Boolean = false,

    @SerializedName("oldInsureStartDate")
    var oldInsureStartDate: String = "",

    @SerializedName("oldInsureEndDate")
    var oldInsureEndDate: String = "",

    @SerializedName("thirdDiscountId")
    var thirdDiscountId: Int = 0,

    @SerializedName("driverDiscountId")
    var driverDiscountId: Int = 0,

    @SerializedName("isOldInsureUsed")
    var isOldInsureUsed: Boolean = false,

    @SerializedName("thirdLifeDamageId")
    var thirdLifeDamageId: Int = 0,

    @SerializedName("thirdFinancialDamageId")
    var thirdFinancialDamageId: Int = 0,

    @SerializedName("driverLifeDamageId")
    var driverLifeDamageId: Int = 0
) : Serializable
