/*
 * Wraps the reply listing the user's insurances: a success flag and a data object holding the
 * items.
 */
package app.insurance.thirdparty.response

import app.model.BaseModel
import app.insurance.model2.MyInsuranceItem
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InsurancesResponse : BaseModel(), Serializable {

    @SerializedName("success")
    var isSuccess: Boolean = false

    @SerializedName("data")
    var data: InsurancesData? = null

    class InsurancesData : Serializable {
        /**
         * Stays an empty list when the key is missing from the JSON.
         */
        @SerializedName("insurances")
        var insurances: ArrayList<MyInsuranceItem> = ArrayList()
    }
}
