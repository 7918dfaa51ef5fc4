package app.insurance.model2

import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import ir.mimelin.android.utils.ViewUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * When coverToman is missing from the JSON it stays 0, and itemTitle formats that 0 as a price.
 */
data class ThirdPartyCover(
    @SerializedName("id")
    var id: Int = 0,
    @SerializedName("coverToman")
    var coverToman: Int = 0,
    @SerializedName("description")
    var description: String = "",
    @SerializedName("defaultCover")
    var defaultCover: Boolean = false
) : BaseInsuranceModel(), Serializable {
    override fun itemId(): Int = id

    /**
     * Covers have no subtitle, so this is always empty.
     */
    override fun secondaryText(): String = ""

    // Cover amount shown formatted as a price
    override fun itemTitle(): String = ViewUtils.toSpannable(coverToman.toString()).toString()
}
