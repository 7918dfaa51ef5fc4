/*
 * Holds one third-party insurance quote that Gson builds from server JSON. It carries the
 * insurer's details, penalty and discount figures, gift info, installment and price lists, and a
 * cover object read from the thirdPartyCover key. Constructor fields come from the payload.
 * selectedPrice and selectedDuration sit in the class body, so the data class's equals, hashCode,
 * copy and toString ignore them.
 */
package app.insurance.model2

import app.insurance.model.ThirdpartyCover
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor. Java
 * serialization of a whole invoice works only if the nested list and cover types are Serializable
 * too.
 */
data class ThirdpartyInsuranceInvoice (
    @SerializedName("id")
    var id:Int =0,
    @SerializedName("companyName")
    var companyName: String = "",
    @SerializedName("iconUrl")
    var iconUrl:String = "",
    @SerializedName("totalPenaltyToman")
    var totalPenaltyToman:Int = 0,
    @SerializedName("dayPenaltyCounts")
    var dayPenaltyCounts:Int = 0,
    @SerializedName("penaltyPerDayToman")
    var penaltyPerDayToman:Int = 0,
    @SerializedName("satisfaction")
    var satisfaction :Int = 0 ,
    @SerializedName("portion")
    var portion :Int = 0 ,
    @SerializedName("complaint")
    var complaint:Int = 0 ,
    @SerializedName("branch")
    var branch:Int = 0 ,
    @SerializedName("discount")
    var discount :Int = 0,
    @SerializedName("discountTitle")
    var discountTitle :String? ="",
    @SerializedName("description")
    var description:String = "",
    @SerializedName("giftTitle")
    var giftTitle :String ="",
    @SerializedName("hasGift")
    var hasGift :Boolean = false,

    @SerializedName("installments")
    var installments: ArrayList<Installment> = ArrayList(),
    @SerializedName("prices")
    var prices : ArrayList<Prices> = ArrayList(),
    @SerializedName("thirdPartyCover")
    var obligationCeil : ThirdpartyCover? = null
) : Serializable{
    /**
     * Two invoices that differ only in this choice still compare equal, and copy() does not carry
     * it over.
     */
    @SerializedName("selectedPrice")
    var selectedPrice:Prices? = null
    /**
     * Kept outside the constructor like selectedPrice, so it is not part of equality.
     */
    @SerializedName("selectedDuration")
    var selectedDuration: InsuranceValidityDuration? = null

}
