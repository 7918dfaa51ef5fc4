/*
 * Holds one phone bill as filled from JSON by Gson, with each property bound to its JSON key
 * through @SerializedName. Every field has a default (an empty string, zero or an empty list), so
 * Kotlin also generates a no-argument constructor. The nested PhoneExtraInfo keeps title and
 * description pairs whose getters never return null. Implementing Serializable lets the bill and
 * its extra entries be written with Java serialization.
 */
package app.bill.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class BillPhone(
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
    var tax: Int = 0,
    @SerializedName("type")
    var type:String="",
    @SerializedName("typeId")
    var typeId:Int=0,
    @SerializedName("currentDate")
    var currentDate:String="",
    @SerializedName("previousDate")
    var previousDate:String="",
    @SerializedName("address")
    var address:String="",
    @SerializedName("extraInfo")
    var extraInfo: ArrayList<PhoneExtraInfo> = arrayListOf()
) : Serializable {
    /**
     * Gson writes straight into the private nullable backing fields, and the public getters expose
     * them as non-null strings.
     */
    class PhoneExtraInfo : Serializable {
        @SerializedName("title")
        private var title_: String? = null
        val title: String
            get() {
                // A missing "title" key leaves title_ null; the getter stores "" on first read, so
                // later reads skip the check and the !! cannot throw.
                if (title_ == null)
                    title_ = ""
                return title_!!
            }
        @SerializedName("description")
        private var description_: String? = null
        val description: String
            get() {
                // Same null-to-empty caching as title.
                if (description_ == null)
                    description_ = ""
                return description_!!
            }
    }
}
