/*
 * Parsed quote-list reply where isSuccess reads the success flag that Gson sets, and the JSON key
 * result under data fills the invoices list of BodyInsuranceInvoice; data is null when the reply
 * lacks it.
 */
package app.insurance.body.model

import app.model.BaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BodyInsuranceInvoiceResponse : BaseModel(), Serializable {

    @SerializedName("success")
    private var success: Boolean = false
    fun isSuccess(): Boolean = success

    @SerializedName("data")
    var data: InvoiceListData? = null

    class InvoiceListData : Serializable {
        @SerializedName("result")
        var invoices: ArrayList<BodyInsuranceInvoice> = ArrayList()
    }
}
