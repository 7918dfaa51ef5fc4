package app.model

import com.google.gson.annotations.SerializedName

/** The JSON body of an HTTP error. */
class ErrorResponse {
    @SerializedName("message")
    var message: String? = null
    @SerializedName("code")
    var code: Int? = null
}
