/*
 * Holds one electricity bill as read from JSON. Gson binds each property to the key named in its
 * SerializedName, and every constructor parameter has a default, so a key missing from the input
 * keeps an empty string, zero or an empty list. Extra title and description rows go into a nested
 * list type whose getters turn null into an empty string. Both types are Serializable, so a whole
 * bill can be written out with Java serialization, list included.
 */
package app.bill.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BillElectricity(
    @SerializedName("billId")
    var billId: String = "",
    @SerializedName("paymentId")
    var paymentId: String = "",
    @SerializedName("price")
    var price: Int = 0,
    @SerializedName("priceRial")
    var priceRial: Int = 0,
    @SerializedName("ownerName")
    var ownerName: String = "",
    @SerializedName("persianDate")
    var persianDate: String = "",
    @SerializedName("address")
    var address: String = "",
    @SerializedName("billPdfUrl")
    var billPdfUrl: String = "",
    @SerializedName("currentDate")
    var currentDate: String = "",
    @SerializedName("customerType")
    var customerType: String = "",
    @SerializedName("cycle")
    var cycle: String = "",
    @SerializedName("insuranceAmount")
    var insuranceAmount: String = "",
    @SerializedName("paytollAmount")
    var paytollAmount: String = "",
    @SerializedName("powerPaytollAmount")
    var powerPaytollAmount: String = "",
    @SerializedName("previousDate")
    var previousDate: String = "",
    @SerializedName("saleYear")
    var saleYear: String = "",
    @SerializedName("tariffType")
    var tariffType: String = "",
    @SerializedName("taxAmount")
    var taxAmount: String = "",
    @SerializedName("totalDays")
    var totalDays: String = "",
    @SerializedName("type")
    var type: String = "",
    @SerializedName("typeId")
    var typeId: Int = 0,
    @SerializedName("extraInfo")
    var extraInfo: ArrayList<ElectricityExtraInfo> = arrayListOf()
) : Serializable {
    // This type must be Serializable too, because the extraInfo list is serialized along with the
    // bill; it has the same shape as the gas bill's row type.
    class ElectricityExtraInfo : Serializable {
        // A missing value is replaced by an empty string on first read
        @SerializedName("title")
        var title: String? = null
            get() {
                // Gson sets the backing field directly by reflection, so a JSON null stays stored
                // until this getter first runs and replaces it with an empty string.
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
