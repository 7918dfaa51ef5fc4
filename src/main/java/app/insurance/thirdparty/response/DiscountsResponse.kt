/*
 * Wraps the discounts reply: Gson sets a success flag and a nested data object holding the
 * discount list.
 */
package app.insurance.thirdparty.response

import app.model.BaseModel
import app.insurance.model2.ThirdPartyDiscount
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DiscountsResponse : BaseModel(), Serializable {

    @SerializedName("success")
    var isSuccess: Boolean = false

    /**
     * Null when the reply carries no data object, so check it first.
     */
    @SerializedName("data")
    var data: DiscountsData? = null

    class DiscountsData : Serializable {
        @SerializedName("discounts")
        var discounts: ArrayList<ThirdPartyDiscount> = ArrayList()
    }
}
