/*
 * Models a response listing BillInquiryPhone entries under data, and because data is nullable, a
 * reply without it leaves only the success flag, which defaults to false.
 */
package app.bills.response

import app.bill.model.BillInquiryPhone
import app.model.BaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BillsSearchResponse : BaseModel(), Serializable {
    @SerializedName("success")
    var success: Boolean = false

    @SerializedName("data")
    var data: BillsSearchData? = null

    class BillsSearchData : Serializable {
        @SerializedName("bills")
        var bills: ArrayList<BillInquiryPhone> = ArrayList()
    }
}
