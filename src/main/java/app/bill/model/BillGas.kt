/*
 * Holds one gas bill as read from JSON, built the same way as the electricity bill: Gson maps each
 * key through SerializedName, and defaults cover absent keys. Amounts such as tax are kept as
 * strings, while price, priceRial and typeId are integers. A nested Serializable row type carries
 * the extra title and description entries.
 */
package app.bill.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BillGas(
    @SerializedName("billId")
    var billId: String = "",
    @SerializedName("paymentId")
    var paymentId: String = "",
    @SerializedName("price")
    var price: Int = 0,
    @SerializedName("priceRial")
    var priceRial: Int = 0,
    @SerializedName("persianDate")
    var persianDate: String = "",
    @SerializedName("ownerName")
    var ownerName: String = "",
    @SerializedName("subscriptionNumber")
    var subscriptionNumber: String = "",
    @SerializedName("tax")
    var tax: String = "",
    @SerializedName("type")
    var type: String = "",
    @SerializedName("typeId")
    var typeId: Int = 0,
    @SerializedName("currentDate")
    var currentDate: String = "",
    @SerializedName("previousDate")
    var previousDate: String = "",
    @SerializedName("address")
    var address: String = "",
    @SerializedName("extraInfo")
    var extraInfo: ArrayList<GasExtraInfo> = arrayListOf()
) : Serializable {
    /**
     * This type is Serializable so the extraInfo list can be serialized with its parent bill.
     */
    class GasExtraInfo : Serializable {
        // A missing value is replaced by an empty string on first read
        @SerializedName("title")
        var title: String? = null
            get() {
                // Reflection-based deserialization skips this getter, so any null is cleared here
                // on the first read.
                if (field == null) {
                    field = ""
                }
                return field
            }

        @SerializedName("description")
        var description: String? = null
            get() {
                if (field == null) {
                    field = ""
                }
                return field
            }
    }
}
