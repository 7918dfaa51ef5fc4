/*
 * Request payload for one body-insurance price inquiry, running from car and price figures to
 * cover flags, discount months and company ids, each written under its SerializedName key when
 * Gson serializes it. Every constructor parameter has a default, so Kotlin also emits a
 * no-argument constructor, and an instance can start empty and be filled field by field. equals,
 * hashCode and toString all cover the same eighteen fields, which keeps equal inquiries equal in
 * hash.
 */
package app.insurance.body.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * bodyDiscountMonths, thirdPartyDiscountMonths and thirdpartyCompanyId default to -1 while the
 * other ids default to 0, so any of those three left unset is sent as -1, not 0.
 */
class BodyInquiry(
    @SerializedName("carId") var carId: Int = 0,
    @SerializedName("generatedYear") var generatedYear: Int = 0,
    @SerializedName("carPriceToman") var carPriceToman: Int = 0,
    @SerializedName("typeId") var typeId: Int = 0,
    @SerializedName("accessoryPriceToman") var accessoryPriceToman: Int = 0,
    @SerializedName("glassBreakCover") var glassBreakCover: Boolean = false,
    @SerializedName("acidicSprayCover") var acidicSprayCover: Boolean = false,
    @SerializedName("naturalDisasterCover") var naturalDisasterCover: Boolean = false,
    @SerializedName("accessoryRobberyCover") var accessoryRobberyCover: Boolean = false,
    @SerializedName("marketFluctuateCover") var marketFluctuateCover: Boolean = false,
    @SerializedName("transportationCover") var transportationCover: Boolean = false,
    @SerializedName("bodyDiscountMonths") var bodyDiscountMonths: Int = -1,
    @SerializedName("thirdPartyDiscountMonths") var thirdPartyDiscountMonths: Int = -1,
    @SerializedName("thirdpartyCompanyId") var thirdpartyCompanyId: Int = -1,
    @SerializedName("lifeInsureCompanyId") var lifeInsureCompanyId: Int = 0,
    @SerializedName("bankId") var bankId: Int = 0,
    @SerializedName("isImported") var isImported: Boolean = false,
    @SerializedName("isZeroKilometer") var isZeroKilometer: Boolean = false,
) : Serializable {

    /**
     * Every field is compared, so two inquiries that differ only in one cover flag are unequal;
     * all fields are var, so an instance used as a hash key must not change afterwards.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BodyInquiry) return false
        return carId == other.carId &&
                generatedYear == other.generatedYear &&
                carPriceToman == other.carPriceToman &&
                typeId == other.typeId &&
                accessoryPriceToman == other.accessoryPriceToman &&
                glassBreakCover == other.glassBreakCover &&
                acidicSprayCover == other.acidicSprayCover &&
                naturalDisasterCover == other.naturalDisasterCover &&
                accessoryRobberyCover == other.accessoryRobberyCover &&
                marketFluctuateCover == other.marketFluctuateCover &&
                transportationCover == other.transportationCover &&
                bodyDiscountMonths == other.bodyDiscountMonths &&
                thirdPartyDiscountMonths == other.thirdPartyDiscountMonths &&
                thirdpartyCompanyId == other.thirdpartyCompanyId &&
                lifeInsureCompanyId == other.lifeInsureCompanyId &&
                bankId == other.bankId &&
                isImported == other.isImported &&
                isZeroKilometer == other.isZeroKilometer
    }

    // Booleans contribute 1 or 0 to the hash
    override fun hashCode(): Int {
        // Fields fold in declaration order with multiplier 31, and Int overflow wraps silently;
        // order matters, e.g. carId 1 and generatedYear 2 give 31 * 1 + 2 = 33 at the next step,
        // while swapped they give 63.
        var result = carId
        result = 31 * result + generatedYear
        result = 31 * result + carPriceToman
        result = 31 * result + typeId
        result = 31 * result + accessoryPriceToman
        result = 31 * result + (if (glassBreakCover) 1 else 0)
        result = 31 * result + (if (acidicSprayCover) 1 else 0)
        result = 31 * result + (if (naturalDisasterCover) 1 else 0)
        result = 31 * result + (if (accessoryRobberyCover) 1 else 0)
        result = 31 * result + (if (marketFluctuateCover) 1 else 0)
        result = 31 * result + (if (transportationCover) 1 else 0)
        // Month counts and ids are added as raw Ints, so a -1 default subtracts rather than adds.
        result = 31 * result + bodyDiscountMonths
        result = 31 * result + thirdPartyDiscountMonths
        result = 31 * result + thirdpartyCompanyId
        result = 31 * result + lifeInsureCompanyId
        result = 31 * result + bankId
        result = 31 * result + (if (isImported) 1 else 0)
        result = 31 * result + (if (isZeroKilometer) 1 else 0)
        return result
    }

    /**
     * Prints all eighteen fields, prices included, for debugging output.
     */
    override fun toString(): String {
        return "BodyInquiry(carId=$carId, generatedYear=$generatedYear, carPriceToman=$carPriceToman, typeId=$typeId, accessoryPriceToman=$accessoryPriceToman, glassBreakCover=$glassBreakCover, acidicSprayCover=$acidicSprayCover, naturalDisasterCover=$naturalDisasterCover, accessoryRobberyCover=$accessoryRobberyCover, marketFluctuateCover=$marketFluctuateCover, transportationCover=$transportationCover, bodyDiscountMonths=$bodyDiscountMonths, thirdPartyDiscountMonths=$thirdPartyDiscountMonths, thirdpartyCompanyId=$thirdpartyCompanyId, lifeInsureCompanyId=$lifeInsureCompanyId, bankId=$bankId, isImported=$isImported, isZeroKilometer=$isZeroKilometer)"
    }


}
