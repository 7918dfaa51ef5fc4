package app.model.user

import app.model.BaseModel
import app.model.transaction.Transaction
import com.google.gson.annotations.SerializedName

/** The user's shortcuts: past transactions kept for buying again in one tap. */
class ShortcutsResponse : BaseModel() {
    @SerializedName("success")
    var isSuccess: Boolean = false

    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("shortcuts")
        var shortcuts: ArrayList<Transaction> = ArrayList()
    }
}
