/*
 * Maps one third-party discount option from JSON onto the item methods of BaseInsuranceModel,
 * exposing its id and title.
 */
package app.insurance.model2

import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * title is the displayed text. month is null when absent.
 */
data class ThirdPartyDiscount(
    @SerializedName("id")
    var discountId: Int = 0,
    @SerializedName("title")
    var title: String = "",
    @SerializedName("month")
    var month: Int? = null
) : BaseInsuranceModel(), Serializable {
    /**
     * The JSON key is id, held in discountId.
     */
    override fun itemId(): Int = discountId

    override fun secondaryText(): String = ""

    override fun itemTitle(): String = title
}
