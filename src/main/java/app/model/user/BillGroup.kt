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
    @SerializedName("verificationStatus")
    var verificationStatus: String? = null
    @SerializedName("credit")
    var credit: Credit = Credit()
    @SerializedName("favoriteNumbers")
    var favoriteNumbers: ArrayList<UserPhoneNumber>? = null
    @SerializedName("billsInfo")
    var billsInfo: ArrayList<UserPhoneNumber>? = null

    /** The wallet: its credit in toman, and the part of it held back, in rial. */
    class Credit : Serializable {
        @SerializedName("toman")
        var toman: Long = 0
        @SerializedName("blockedRial")
        var blockedRial: Long = 0
    }
}
