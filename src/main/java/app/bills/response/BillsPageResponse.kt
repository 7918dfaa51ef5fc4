/*
 * Wraps a success flag and an optional data block carrying BillGas entries, so callers must
 * null-check data before they read bills.
 */
package app.bills.response

import app.bill.model.BillGas
import app.model.BaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BillsPageResponse : BaseModel(), Serializable {
    @SerializedName("success")
    var success: Boolean = false

    @SerializedName("data")
    var data: BillsPageData? = null

    class BillsPageData : Serializable {
        @SerializedName("bills")
        var bills: ArrayList<BillGas> = ArrayList()
    }
}
