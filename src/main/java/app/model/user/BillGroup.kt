package app.model.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The signed-in user's profile as the server sends it; the preferences keep a copy.
 */
class BillGroup : Serializable {
    @SerializedName("name")
    var name: String? = null
    @SerializedName("referrerId")
    var referrerId: String? = null
    @SerializedName("identifierCode")
    var identifierCode: String? = null
    @SerializedName("validPhoneNumbers")
    var validPhoneNumbers: MutableList<UserPhoneNumber>? = null
    @SerializedName("ibans")
    var ibans: MutableList<BankAccount>? = null
    @SerializedName("billsInfo")
    var billsInfo: ArrayList<UserPhoneNumber>? = null
}
