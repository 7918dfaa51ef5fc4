/*
 * Gson-mapped quote from one insurer for body cover, carrying company display data, ratings,
 * discount and gift text, prices in toman and an installment plan. discountPercent derives the
 * saving from priceToman and finalPriceToman on each read instead of storing it. All fields feed
 * equals and hashCode, and installments are compared through the list's own element equality.
 */
package app.insurance.body.model

import app.insurance.model2.Installment
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * discountPercent truncates toward zero: priceToman 1,200,000 and finalPriceToman 1,000,000 give
 * 200,000 / 1,200,000 = 0.1667, and times 100 that is 16.67, read as 16; a final price above the
 * base gives a negative percent, e.g. 100 and 110 give -10.
 */
class BodyInsuranceInvoice(
    @SerializedName("id") var id: Int = 0,
    @SerializedName("companyName") var companyName: String = "",
    @SerializedName("iconUrl") var iconUrl: String = "",
    @SerializedName("satisfaction") var satisfaction: Int = 0,
    @SerializedName("portion") var portion: Int = 0,
    @SerializedName("complaint") var complaint: Int = 0,
    @SerializedName("branch") var branch: Int = 0,
    @SerializedName("discount") var discount: Int = 0,
    @SerializedName("discountTitle") var discountTitle: String = "",
    @SerializedName("description") var description: String = "",
    @SerializedName("giftTitle") var giftTitle: String = "",
    @SerializedName("hasGift") var hasGift: Boolean = false,
    @SerializedName("priceToman") var priceToman: Int = 0,
    @SerializedName("finalPriceToman") var finalPriceToman: Int = 0,
    @SerializedName("installmentPriceToman") var installmentPriceToman: Int = 0,
    @SerializedName("installments") var installments: ArrayList<Installment> = ArrayList(),
) : Serializable {

    // Percentage saved between the base price and the final price
    val discountPercent: Int get() = (((priceToman - finalPriceToman).toFloat() / priceToman) * 100).toInt()

    /**
     * Compares all sixteen fields; installments uses ArrayList equality, so both plans must hold
     * equal Installment entries in the same order, which rests on Installment's own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BodyInsuranceInvoice) return false
        return id == other.id &&
                companyName == other.companyName &&
                iconUrl == other.iconUrl &&
                satisfaction == other.satisfaction &&
                portion == other.portion &&
                complaint == other.complaint &&
                branch == other.branch &&
                discount == other.discount &&
                discountTitle == other.discountTitle &&
                description == other.description &&
                giftTitle == other.giftTitle &&
                hasGift == other.hasGift &&
                priceToman == other.priceToman &&
                finalPriceToman == other.finalPriceToman &&
                installmentPriceToman == other.installmentPriceToman &&
                installments == other.installments
    }

    /**
     * Mixes the same sixteen fields in the order equals lists them, so equal invoices always hash
     * alike; Strings and the installment list add their own hashCode.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + companyName.hashCode()
        result = 31 * result + iconUrl.hashCode()
        result = 31 * result + satisfaction
        result = 31 * result + portion
        result = 31 * result + complaint
        result = 31 * result + branch
        result = 31 * result + discount
        result = 31 * result + discountTitle.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + giftTitle.hashCode()
        result = 31 * result + (if (hasGift) 1 else 0)
        result = 31 * result + priceToman
        result = 31 * result + finalPriceToman
        result = 31 * result + installmentPriceToman
        // The list hash depends on element order and on each Installment's hashCode, so reordering
        // the plan changes the invoice hash.
        result = 31 * result + installments.hashCode()
        return result
    }

    /**
     * The installment list appears through its own toString.
     */
    override fun toString(): String {
        return "BodyInsuranceInvoice(id=$id, companyName=$companyName, iconUrl=$iconUrl, satisfaction=$satisfaction, portion=$portion, complaint=$complaint, branch=$branch, discount=$discount, discountTitle=$discountTitle, description=$description, giftTitle=$giftTitle, hasGift=$hasGift, priceToman=$priceToman, finalPriceToman=$finalPriceToman, installmentPriceToman=$installmentPriceToman, installments=$installments)"
    }


}
