/*
 * Wraps a success flag and the profile as a BillGroup. data stays null when the JSON has none.
 */
package app.model

import app.model.user.BillGroup
import com.google.gson.annotations.SerializedName

class UserInfoResponse : BaseModel() {
    @SerializedName("success")
    var isSuccess: Boolean = false
    @SerializedName("data")
    var data: BillGroup? = null
}
