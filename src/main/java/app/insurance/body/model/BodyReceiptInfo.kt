/*
 * Models a body insurance receipt as parsed by Gson. The outer object carries the request status,
 * the insurer and the monetary breakdown as Int fields. The nested Detail echoes the order's car,
 * discounts, covers and prices, adding display titles and icon URLs. Both classes implement
 * Serializable, so a parsed receipt can be passed on as a whole.
 */
package app.insurance.body.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * No parameter has a default, so there is no no-argument constructor and Gson allocates the object
 * without running one. A key absent from the JSON then leaves Int at 0, Boolean at false and the
 * nullable types at null. Callers should therefore null-check status, the text fields and details
 * before use.
 */
data class BodyReceiptInfo(
	@SerializedName("status")
	var status: String?,

	@SerializedName("statusId")
	var statusId: Int,

	@SerializedName("isExtended")
	var isExtended: Boolean,

	@SerializedName("hasInstallment")
	var hasInstallment: Boolean,

	@SerializedName("insuranceCompanyName")
	var insuranceCompanyName: String?,

	@SerializedName("insuranceCompanyId")
	var insuranceCompanyId: Int,

	@SerializedName("persianRequestDate")
	var persianRequestDate: String?,

	@SerializedName("persianNewExpireDate")
	var persianNewExpireDate: String?,

	@SerializedName("companyIconUrl")
	var companyIconUrl: String?,

	@SerializedName("priceToman")
	var priceToman: Int,

	@SerializedName("finalPriceToman")
	var finalPriceToman: Int,

	@SerializedName("onlinePayment")
	var onlinePayment: Int,

	@SerializedName("cashPayment")
	var cashPayment: Int,

	@SerializedName("paymentDiscount")
	var paymentDiscount: Int,

	@SerializedName("expressAmount")
	var expressAmount: Int,

	@SerializedName("accessoryAmount")
	var accessoryAmount: Int,

	@SerializedName("details")
	var details: Detail?,

	) : Serializable {
	/**
	 * Detail also implements Serializable because it is stored in the details field. Java
	 * serialization of a BodyReceiptInfo fails if any reachable object is not serializable. Unlike
	 * BodyOrder, generatedYear arrives here as a String and the two prices as Int.
	 */
	data class Detail(
		@SerializedName("carId")
		var carId: Int,

		@SerializedName("carIconUrl")
		var carIconUrl: String?,

		@SerializedName("carTitle")
		var carTitle: String?,

		@SerializedName("generatedYear")
		var generatedYear: String?,

		@SerializedName("thirdpartyDiscountMonths")
		var thirdpartyDiscountMonths: Int,

		@SerializedName("thirdpartyDiscountTitle")
		var thirdpartyDiscountTitle: String?,

		@SerializedName("thirdpartyCompanyId")
		var thirdpartyCompanyId: Int,

		@SerializedName("bodyDiscountMonths")
		var bodyDiscountMonths: Int,

		@SerializedName("bodyDiscountTitle")
		var bodyDiscountTitle: String?,

		@SerializedName("lifeInsureCompanyName")
		var lifeInsureCompanyName: String?,

		@SerializedName("lifeInsureCompanyId")
		var lifeInsureCompanyId: Int,

		@SerializedName("bankId")
		var bankId: Int,

		@SerializedName("bankTitle")
		var bankTitle: String?,

		@SerializedName("carPriceToman")
		var carPriceToman: Int,

		@SerializedName("accessoryPriceToman")
		var accessoryPriceToman: Int,

		@SerializedName("glassBreakCover")
		var glassBreakCover: Boolean,

		@SerializedName("acidicSprayCover")
		var acidicSprayCover: Boolean,

		@SerializedName("naturalDisasterCover")
		var naturalDisasterCover: Boolean,

		@SerializedName("accessoryRobberyCover")
		var accessoryRobberyCover: Boolean,

		@SerializedName("marketFluctuateCover")
		var marketFluctuateCover: Boolean,

		@SerializedName("transportationCover")
		var transportationCover: Boolean,

		@SerializedName("isImported")
		var isImported: Boolean,

		@SerializedName("isZeroKilometer")
		var isZeroKilometer: Boolean,

		) : Serializable
}
