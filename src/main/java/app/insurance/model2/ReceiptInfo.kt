/*
 * Holds one insurance receipt as read from JSON by Gson. The top-level fields carry status,
 * insurer, dates and the price breakdown. The nested Detail carries the car and the chosen
 * options, each option given as an id with its display title. Every field is a mutable var with a
 * default, so keys missing from the JSON leave null for strings, 0 for numbers and false for
 * flags, and an explicit 0 cannot be told apart from an absent key. Both classes implement
 * Serializable so the whole receipt can be passed as one object.
 */
package app.insurance.model2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Amount fields are Int, so a JSON number outside Int range makes Gson parsing fail rather than
 * wrap around. The dates are kept as ready-made strings and are not parsed here.
 */
data class ReceiptInfo(
    @SerializedName("status")
    var status: String? = null,
    @SerializedName("statusId")
    var statusId: Int = 0,
    @SerializedName("isExtended")
    var isExtended: Boolean = false,
    @SerializedName("hasInstallment")
    var hasInstallment: Boolean = false,
    @SerializedName("insuranceCompanyName")
    var insuranceCompanyName: String? = null,
    @SerializedName("insuranceCompanyId")
    var insuranceCompanyId: Int = 0,
    @SerializedName("persianRequestDate")
    var persianRequestDate: String? = null,
    @SerializedName("persianNewExpireDate")
    var persianNewExpireDate: String? = null,
    @SerializedName("companyIconUrl")
    var companyIconUrl: String? = null,
    @SerializedName("priceToman")
    var priceToman: Int = 0,
    @SerializedName("finalPriceToman")
    var finalPriceToman: Int = 0,
    @SerializedName("onlinePayment")
    var onlinePayment: Int = 0,
    @SerializedName("cashPayment")
    var cashPayment: Int = 0,
    @SerializedName("paymentDiscount")
    var paymentDiscount: Int = 0,
    @SerializedName("expressAmount")
    var expressAmount: Int = 0,
    @SerializedName("accessoryAmount")
    var accessoryAmount: Int = 0,
    @SerializedName("details")
    var details: Detail? = null
) : Serializable {
    /**
     * Detail must itself be Serializable, or serializing a ReceiptInfo whose details is non-null
     * throws NotSerializableException. Details stays null when the key is absent, so readers need
     * a null check.
     */
    data class Detail(
        @SerializedName("carId")
        var carId: Int = 0,
        @SerializedName("carIconUrl")
        var carIconUrl: String? = null,
        @SerializedName("carTitle")
        var carTitle: String? = null,
        @SerializedName("generatedYear")
        var generatedYear: Int = 0,
        @SerializedName("coverToman")
        var coverToman: Int = 0,
        @SerializedName("durationMonth")
        var durationMonth: Int = 0,
        @SerializedName("durationTitle")
        var durationTitle: String? = null,
        @SerializedName("oldInsureCompanyTitle")
        var oldInsureCompanyTitle: String? = null,
        @SerializedName("oldInsureCompanyId")
        var oldInsureCompanyId: Int = 0,
        @SerializedName("persianOldInsureStartDate")
        var persianOldInsureStartDate: String? = null,
        @SerializedName("isOldInsureUsed")
        var isOldInsureUsed: Boolean = false,
        @SerializedName("thirdDiscountId")
        var thirdDiscountId: Int = 0,
        @SerializedName("driverDiscountTitle")
        var driverDiscountTitle: String? = null,
        @SerializedName("driverDiscountId")
        var driverDiscountId: Int = 0,
        @SerializedName("vehicleTypeTitle")
        var vehicleTypeTitle: String? = null,
        @SerializedName("vehicleTypeId")
        var vehicleTypeId: Int = 0,
        @SerializedName("thirdLifeDamageTitle")
        var thirdLifeDamageTitle: String? = null,
        @SerializedName("thirdLifeDamageId")
        var thirdLifeDamageId: Int = 0,
        @SerializedName("thirdFinancialDamageTitle")
        var thirdFinancialDamageTitle: String? = null,
        @SerializedName("thirdFinancialDamageId")
        var thirdFinancialDamageId: Int = 0,
        @SerializedName("driverLifeDamageTitle")
        var driverLifeDamageTitle: String? = null
    ) : Serializable
}
