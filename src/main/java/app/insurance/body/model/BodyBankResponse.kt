/*
 * Parsed bank-list reply where isSuccess exposes the private success flag that Gson fills, and
 * data.banks holds BodyBank entries; data stays null when the reply carries none, so callers must
 * check it.
 */
package app.insurance.body.model

import app.model.BaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BodyBankResponse : BaseModel(), Serializable {

    @SerializedName("success")
    private var success: Boolean = false
    fun isSuccess(): Boolean = success

    @SerializedName("data")
    var data: BankListData? = null

    class BankListData : Serializable {
        @SerializedName("banks")
        var banks: ArrayList<BodyBank> = ArrayList()
    }
}
