/*
 * A Gson answer for one page of transactions. data starts null and the list starts empty. The
 * presenter turns either gap into an empty page.
 */
package app.model.transaction

import app.model.BaseModel
import com.google.gson.annotations.SerializedName

class TransactionDetailResponse : BaseModel() {
    @SerializedName("success")
    var isSuccess: Boolean = false
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("transactions")
        var transactions: ArrayList<Transaction> = ArrayList()
    }
}
