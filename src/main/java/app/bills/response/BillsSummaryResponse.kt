/*
 * Models a response whose data lists BillWater entries, where success, data and bills keep their
 * defaults of false, null and an empty list when absent.
 */
package app.bills.response

import app.bill.model.BillWater
import app.model.BaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BillsSummaryResponse : BaseModel(), Serializable {
    @SerializedName("success")
    var success: Boolean = false

    @SerializedName("data")
    var data: BillsSummaryData? = null

    class BillsSummaryData : Serializable {
        @SerializedName("bills")
        var bills: ArrayList<BillWater> = ArrayList()
    }
}
