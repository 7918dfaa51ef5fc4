package app.insurance.model2

import app.common.list.model.BaseInsuranceModel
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
    override val itemId: Int get() = id
    /**
     * Follows companyName, including null.
     */
    override val itemTitle: String? get() = companyName
    override val itemImageUrl: String get() = ""
}
