/*
 * Describes one price option with its costs in toman and the validity duration it belongs to, and
 * derives a discount percentage from the base and final price.
 */
package app.insurance.model2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Prices(
    @SerializedName("id")
    var id: String = "",

    @SerializedName("title")
    var titlex: String = "",

    @SerializedName("priceToman")
    var priceToman: Int = 0,

    @SerializedName("finalPriceToman")
    var finalPriceToman: Int = 0,

    @SerializedName("coverToman")
    var coverToman: Int = 0,

    @SerializedName("installmentPriceToman")
    var installmentPriceToman: Int = 0,

    /** The validity duration this price is for (InsuranceValidityDuration.durationId). */
    @SerializedName("durationKey")
    var durationKey: Int = 0
) : Serializable {

    // محاسبه درصد تخفیف
    fun getDiscountPercent(): Int {
        // Truncates toward zero: priceToman 1000 and finalPriceToman 667 give 333 / 1000 * 100 =
        // 33.3, returned as 33.
        return ((priceToman - finalPriceToman).toFloat() / priceToman * 100).toInt()
    }
}
