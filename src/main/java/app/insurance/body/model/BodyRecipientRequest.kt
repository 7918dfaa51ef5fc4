package app.insurance.body.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** Who receives a body insurance policy, and where and when it is delivered (POST body/recipient). */
data class BodyRecipientRequest(
    @SerializedName("receiptId")
    var receiptId: Int = 0,

    @SerializedName("name")
    var name: String = "",

    @SerializedName("nationalId")
    var nationalId: String = "",

    @SerializedName("mobilePhone")
    var mobilePhone: String = "",

    @SerializedName("cityId")
    var cityId: Int = 0,

    @SerializedName("address")
    var address: String = "",

    @SerializedName("postalCode")
    var postalCode: String = "",

    @SerializedName("isExpress")
    var isExpress: Boolean = false,

    @SerializedName("deliveryTimeId")
    var deliveryTimeId: Int = 0
) : Serializable
