package app.model.user

import app.model.BaseModel
import com.google.gson.annotations.SerializedName

/** One page of the users who signed up with a referral id. */
class PagedInviteesResponse : BaseModel() {
    @SerializedName("success")
    var isSuccess: Boolean = false
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("items")
        var items: ArrayList<InviteItem> = ArrayList()
    }

    /** title: who signed up, value: the id they used, phoneNumber: their number (0 when not known). */
    class InviteItem {
        @SerializedName("title")
        var title: String = ""
        @SerializedName("value")
        var value: String = ""
        @SerializedName("phoneNumber")
        var phoneNumber: Long = 0
    }
}
