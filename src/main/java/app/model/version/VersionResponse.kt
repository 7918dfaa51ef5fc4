/*
 * Models a server reply whose data holds version-check flags (update and deprecation) with a
 * message and links, the server's time and time zone, and an RSA public key as text. buildHeaders
 * builds identifying request headers, and as a companion member it needs no instance.
 */
package app.model.version

import com.google.gson.annotations.SerializedName

import app.model.BaseModel

import ir.mimelin.android.Base
import ir.mimelin.android.R

import java.io.Serializable

class VersionResponse : BaseModel(), Serializable {
    @SerializedName("success")
    var success: Boolean = false
    @SerializedName("data")
    var data: VersionData? = null


    companion object AppHeaders {
        /**
         * Returns a new map on each call. Only the distribution channel comes from a string
         * resource; the bundle id, build number and version are fixed literals, so changing them
         * means editing this method.
         */
        fun buildHeaders(): Map<String, String> {
            val headers = HashMap<String, String>()
            headers["bundleId"] = "ir.mimelin.android"
            headers["distributionChannel"] = Base.get().getString(R.string.distribution_channel)
            headers["buildNumber"] = "280"
            headers["version"] = "3.0.7"
            return headers
        }
    }


    inner class VersionData : Serializable {
        @SerializedName("versionCheck")
        var versionCheck: VersionCheck? = null
        @SerializedName("serverInfo")
        var serverInfo: ServerInfo? = null
        @SerializedName("keys")
        var keys: KeysData? = null
    }

    inner class VersionCheck : Serializable {
        /**
         * Declared Boolean? rather than Boolean so that a missing key stays null, which keeps it
         * distinct from false.
         */
        @SerializedName("update")
        var update: Boolean? = null
        @SerializedName("deprecation")
        var deprecation: Boolean? = null
        @SerializedName("message")
        var message: String? = null
        @SerializedName("url")
        var url: String? = null
        @SerializedName("uri")
        var uri: String? = null
    }

    inner class ServerInfo : Serializable {
        @SerializedName("time")
        var time: String? = null
        @SerializedName("timeZone")
        var timeZone: String? = null
    }

    inner class KeysData : Serializable {
        @SerializedName("rsa")
        var rsa: RsaKey? = null
    }

    inner class RsaKey : Serializable {
        @SerializedName("public")
        var publicKey: String? = null
    }
}
