/*
 * Carries the car, previous-policy and discount selections for a third-party inquiry.
 * SerializedName fixes each JSON key, so renaming a property leaves the wire format unchanged.
 */
package app.insurance.model2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Strings default to empty and ids to 0, so an unfilled selection is still written by Gson as 0 or
 * an empty string rather than being left out as null would be.
 */
data class ThirdpartyInquiry(
    @SerializedName("carId")
    var carId: Int = 0,
    @SerializedName("generatedYear")
    var generatedYear: Int = 0,
    @SerializedName("typeId")
    var typeId: Int = 0,
    @SerializedName("oldInsureCompanyId")
    var oldInsureCompanyId: Int = 0,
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
