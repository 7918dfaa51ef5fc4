/*
 * Parsed upload reply where isSuccess reads the success flag that Gson sets, info holds the
 * reply's info text (empty unless the key is present), and data.uploaded reports the upload, false
 * when absent.
 */
package app.insurance.model

import app.model.BaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UploadResponse : BaseModel(), Serializable {

    @SerializedName("success")
    private var success: Boolean = false
    fun isSuccess(): Boolean = success

    @SerializedName("info")
    var info: String = ""

    @SerializedName("data")
    var data: UploadData? = null

    class UploadData : Serializable {
        @SerializedName("uploaded")
        var uploaded: Boolean = false
    }
}
