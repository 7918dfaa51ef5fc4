package app.model.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserCreditResponse {

    /** An amount of credit in toman. */
    class UserCredit : Serializable {
        @SerializedName("value")
        var value: Long = 0
    }
}
