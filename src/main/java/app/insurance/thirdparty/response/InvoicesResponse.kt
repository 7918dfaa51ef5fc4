/*
 * Wraps the invoice list reply: Gson fills a success flag and a data object whose invoices come
 * from the JSON key result.
 */
package app.insurance.thirdparty.response

import app.model.BaseModel
import app.insurance.model2.ThirdpartyInsuranceInvoice
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InvoicesResponse : BaseModel(), Serializable {

    @SerializedName("success")
    var isSuccess: Boolean = false

    @SerializedName("data")
    var data: InvoicesData? = null

    class InvoicesData : Serializable {
        /**
         * The JSON key is result, not invoices, so renaming the annotation breaks parsing.
         */
        @SerializedName("result")
        var invoices: ArrayList<ThirdpartyInsuranceInvoice> = ArrayList()
    }
}
