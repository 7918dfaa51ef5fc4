/*
 * Gson fills success and the nested Data. Every flag defaults to false, so missing data reads as
 * not registered, not blocked and referrer invalid.
 */
package app.model.auth

import app.model.BaseModel
import com.google.gson.annotations.SerializedName

/** Whether a phone number may sign up. */
class PreRegistrationResponse : BaseModel() {
    @SerializedName("success")
    var isSuccess: Boolean = false
    @SerializedName("data")
    var data: Data? = null

    class Data {
        @SerializedName("registered")
        var registered: Boolean = false
        @SerializedName("blocked")
        var blocked: Boolean = false
        @SerializedName("referrerValid")
        var referrerValid: Boolean = false
    }
}
