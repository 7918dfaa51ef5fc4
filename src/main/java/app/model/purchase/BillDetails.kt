/*
 * Holds one bill's fields as Gson parses them from JSON, each property bound to the key named in
 * its SerializedName.
 */
package app.model.purchase

import com.google.gson.annotations.SerializedName

class BillDetails {
    @SerializedName("billId")
    var billId: String? = null
    @SerializedName("paymentId")
    var paymentId: String? = null
    @SerializedName("duration")
    var duration: Int = 0
    @SerializedName("persianDescription")
    var persianDescription: String? = null
    @SerializedName("priceRial")
    var priceRial: Int = 0
    @SerializedName("type")
    var type: String? = null
    @SerializedName("typeId")
    var typeId: String? = null
    @SerializedName("price")
    var price: String? = null
}
