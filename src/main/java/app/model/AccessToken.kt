/*
 * Gson fills the four token fields by their serialized names. Any field missing from the JSON
 * stays null.
 */
package app.model

import com.google.gson.annotations.SerializedName

/** The tokens that a login issues. */
class AccessToken : BaseModel() {
    @SerializedName("accessToken")
    var accessToken: String? = null
    @SerializedName("refreshToken")
    var refreshToken: String? = null
    @SerializedName("tokenType")
    var tokenType: String? = null
    @SerializedName("userId")
    var userId: String? = null
}
