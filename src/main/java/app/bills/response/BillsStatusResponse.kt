/*
 * Models a response whose data lists SavedBill records, each of which can then resolve its own
 * identifier and title resource.
 */
package app.bills.response

import app.model.BaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BillsStatusResponse : BaseModel(), Serializable {
    @SerializedName("success")
    var success: Boolean = false

    @SerializedName("data")
    var data: BillsStatusData? = null

    class BillsStatusData : Serializable {
        @SerializedName("bills")
        var bills: ArrayList<SavedBill> = ArrayList()
    }
}
