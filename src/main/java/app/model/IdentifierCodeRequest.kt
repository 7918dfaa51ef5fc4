package app.model

import com.google.gson.annotations.SerializedName

/** The body of PUT user/referer: the id of whoever invited the user. */
class IdentifierCodeRequest {
    @SerializedName("identifierCode")
    var identifierCode: String = ""
}
