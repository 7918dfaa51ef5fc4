/*
 * Carries the recipient and delivery details tied to a receipt, as one object whose fields Gson
 * maps to the annotated JSON keys.
 */
package app.insurance.model2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The property birthday is written under the key birthDay, so renaming either side changes the
 * JSON. Every field defaults to 0, empty string or false, so none is null.
 */
data class PartyRecipientInfoRequest(
    @SerializedName("receiptId")
    var receiptId: Int = 0,

    @SerializedName("birthDay")
    var birthday: String = "",

    @SerializedName("name")
    var name: String = "",

    @SerializedName("gender")
    var gender: String = "",

    @SerializedName("mobilePhone")
    var mobilePhone: String = "",

    @SerializedName("homePhone")
    var homePhone: String = "",

    @SerializedName("district")
    var district: Int = 0,

    @SerializedName("address")
    var address: String = "",

    @SerializedName("cityId")
    var cityId: Int = 0,

    @SerializedName("isExpress")
    var isExpress: Boolean = false,

    @SerializedName("deliveryTimeId")
    var deliveryTimeId: Int = 0,

    @SerializedName("policyAddress")
    var policyAddress: String = "",

    @SerializedName("description")
    var description: String = "",

    @SerializedName("email")
    var email: String = ""
) : Serializable
