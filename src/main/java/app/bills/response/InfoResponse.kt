/*
 * Models a response whose data holds one BillTicketsInfo object rather than a list, so both data
 * and info may be null.
 */
package app.bills.response

import app.bill.model.BillTicketsInfo
import app.model.BaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class InfoResponse : BaseModel(), Serializable {
    @SerializedName("success")
    var success: Boolean = false

    @SerializedName("data")
    var data: InfoData? = null

    class InfoData : Serializable {
        @SerializedName("info")
        var info: BillTicketsInfo? = null
    }
}
