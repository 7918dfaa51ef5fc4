package app.insurance.general.model

import app.model.BaseModel
import com.google.gson.annotations.SerializedName

/** The user's Dana applications (GET), or the one made or updated (POST, PATCH). */
class DanaMehreResponse : BaseModel() {
    @SerializedName("success")
    var isSuccess: Boolean = false

    @SerializedName("data")
    var data: Data? = null

    class Data : java.io.Serializable {
        @SerializedName("insuranceRequests")
        var insuranceRequests: ArrayList<InsuranceRequest> = ArrayList()
    }
}
