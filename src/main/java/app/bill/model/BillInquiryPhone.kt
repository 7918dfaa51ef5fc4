/*
 * Holds a phone bill inquiry result whose keys map through SerializedName; defaults of empty
 * string or zero apply to any absent key, and the class is Serializable.
 */
package app.bill.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BillInquiryPhone(
    @SerializedName("billId")
    var billId: String = "",
    @SerializedName("paymentId")
    var paymentId: String = "",
    @SerializedName("price")
    var price: Int = 0,
    @SerializedName("priceRial")
    var priceRial: Int = 0,
    @SerializedName("type")
    var type: String = "",
    @SerializedName("typeId")
    var typeId: Int = 0,
    @SerializedName("persianDescription")
    var persianDescription: String = ""
) : Serializable
