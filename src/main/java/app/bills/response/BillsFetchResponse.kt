/*
 * Models a Gson-read response whose data holds BillElectricity entries, and because bills starts
 * as an empty list, a missing bills key yields an empty list.
 */
package app.bills.response

import app.bill.model.BillElectricity
import app.model.BaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BillsFetchResponse : BaseModel(), Serializable {
    @SerializedName("success")
    var success: Boolean = false

    @SerializedName("data")
    var data: BillsFetchData? = null

    class BillsFetchData : Serializable {
        @SerializedName("bills")
        var bills: ArrayList<BillElectricity> = ArrayList()
    }
}
