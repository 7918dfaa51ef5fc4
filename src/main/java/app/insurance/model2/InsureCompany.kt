package app.insurance.model2

import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Nullable fields stay null when the JSON omits them. companyId -1 is the "no former insurer" entry
 * of the third-party list.
 */
data class InsureCompany(@SerializedName("id") var companyId: Int = 0,
                         @SerializedName("companyName") var name: String = "",
                         @SerializedName("iconUrl") var iconUrl: String? = null,
                         @SerializedName("thirdHelperImages") var thirdHelperImages: ArrayList<InsuranceHelpImage>? = null
) : Serializable, BaseInsuranceModel() {
    override fun itemId(): Int = companyId
    override fun itemTitle(): String? = name
    override fun itemIcon(): String = ""
}
