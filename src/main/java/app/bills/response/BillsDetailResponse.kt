/*
 * Models a response whose data wraps a list of BillPhone entries, where success stays false and
 * data stays null when their keys are missing.
 */
package app.bills.response

import app.bill.model.BillPhone
import app.model.BaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BillsDetailResponse : BaseModel(), Serializable {
    @SerializedName("success")
    var success: Boolean = false

    @SerializedName("data")
    var data: BillsDetailData? = null

    class BillsDetailData : Serializable {
        @SerializedName("bills")
        var bills: ArrayList<BillPhone> = ArrayList()
    }
}
