/*
 * Gson fills it from the reply to a change of the saved numbers.
 */
package app.model.user

import app.model.BaseResponse
import com.google.gson.annotations.SerializedName

/** The user's saved numbers after a change. */
class FavoriteNumbersResponse : BaseResponse() {
    @SerializedName("data")
    var data: Data? = null

    class Data {
        /**
         * A reply without this key keeps the empty list.
         */
        @SerializedName("favoriteNumbers")
        var favoriteNumbers: ArrayList<UserPhoneNumber> = ArrayList()
    }
}
