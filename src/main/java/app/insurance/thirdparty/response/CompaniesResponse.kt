/*
 * Wraps the insurer list reply: Gson fills a success flag and a nested data object holding
 * companies, typed through the InsuranceCompany alias.
 */
package app.insurance.thirdparty.response

import app.model.BaseModel
import app.insurance.model2.InsureCompany as InsuranceCompany
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CompaniesResponse : BaseModel(), Serializable {

    @SerializedName("success")
    var isSuccess: Boolean = false

    /**
     * Null when the reply has no data object.
     */
    @SerializedName("data")
    var data: CompaniesData? = null

    class CompaniesData : Serializable {
        @SerializedName("companies")
        var companies: ArrayList<InsuranceCompany> = ArrayList()
    }
}
