/*
 * Builds a bill payment request on top of TransactionRequest. Gson uses the annotated names, while
 * mapData builds a separate string map whose keys differ from those names.
 */
package app.bill.model

import app.model.transaction.TransactionRequest
import com.google.gson.annotations.SerializedName

import ir.mimelin.android.utils.TextUtils

data class BillTransactionRequest(
    @SerializedName("billId")
    var billId: String,
    @SerializedName("paymentId")
    var paymentId: String,
    @SerializedName("priceRial")
    var priceRial: String,
    @SerializedName("barcode")
    var barcode: String = ""
) : TransactionRequest() {
    /**
     * Always returns an empty title for this request type.
     */
    override fun getTitle(): String {
        return ""
    }

    /**
     * Builds a new map on every read: billid and paymentid go through TextUtils.normalize, and
     * priceRial is copied unchanged.
     */
    val mapData: MutableMap<String, String>
        get() {
            val map = HashMap<String, String>()
            map["billid"] = TextUtils.normalize(billId)
            map["paymentid"] = TextUtils.normalize(paymentId)
            map["priceRial"] = priceRial
            // carBarcode is added only for a non-empty barcode, so the default "" leaves the key
            // out entirely.
            if (barcode != "") {
                map["carBarcode"] = barcode
            }
            return map
        }
}
