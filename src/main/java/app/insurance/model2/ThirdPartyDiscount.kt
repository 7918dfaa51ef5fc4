package app.insurance.model2

import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The JSON key "title" maps to titlex, which is the displayed text. month is null when absent.
 */
data class ThirdPartyDiscount(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("title")
    var titlex: String = "",
    @SerializedName("month")
    var month: Int? = null
) : BaseInsuranceModel(), Serializable {
    override fun itemId(): Int = id

    override fun secondaryText(): String = ""

    override fun itemTitle(): String = titlex
}
