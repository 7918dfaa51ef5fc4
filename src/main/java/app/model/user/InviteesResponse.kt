package app.model.user

import app.model.BaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** The user's own referral ids with how many signed up with each, the deleted ids, and the income they brought. */
class InviteesResponse : BaseModel() {
    @SerializedName("success")
    var isSuccess: Boolean = false
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("invitees")
        var invitees: ArrayList<InviteModel> = ArrayList()
        @SerializedName("deleted")
        var deleted: ArrayList<InviteModel> = ArrayList()
        @SerializedName("income")
        var income: UserCreditResponse.UserCredit? = null
    }

    class InviteModel : Serializable {
        @SerializedName("name")
        var name: String? = null
        @SerializedName("referId")
        var referId: String? = null
        @SerializedName("referralLink")
        var referralLink: String? = null
        @SerializedName("count")
        var count: Int = 0
    }
}
