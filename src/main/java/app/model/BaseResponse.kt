package app.model

import com.google.gson.annotations.SerializedName

/**
 * The server's plain answer: whether the request succeeded, its message, and the token that
 * sign-up steps hand on.
 */
open class BaseResponse : BaseModel() {
    @SerializedName("success")
    var isSuccess: Boolean = false
    @SerializedName("message")
    var message: String? = null
    @SerializedName("token")
    var token: String? = null
}
