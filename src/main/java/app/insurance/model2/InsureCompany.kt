package app.insurance.model2

import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Nullable fields stay null when the JSON omits them, so itemTitle can be null here.
 */
data class InsureCompany(@SerializedName("id") var id: Int = 0,
                         @SerializedName("companyName") var companyName: String? = null,
                         @SerializedName("iconUrl") var iconUrl: String? = null,
                         @SerializedName("thirdHelperImages") var thirdHelperImages: ArrayList<InsuranceHelpImage>? = null
) : Serializable, BaseInsuranceModel() {
    override fun itemId(): Int = id
    /**
     * Follows companyName, including null.
     */
    override fun itemTitle(): String? = companyName
    override fun itemIcon(): String = ""
}
