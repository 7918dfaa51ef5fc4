/*
 * Parsed discount-list reply shaped like the bank reply, where isSuccess reads the private success
 * flag that Gson sets and data.discounts holds BodyDiscount entries; data is null when the reply
 * lacks it.
 */
package app.insurance.body.model

import app.model.BaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BodyDiscountResponse : BaseModel(), Serializable {

    @SerializedName("success")
    private var success: Boolean = false
    fun isSuccess(): Boolean = success

    @SerializedName("data")
    var data: DiscountListData? = null

    class DiscountListData : Serializable {
        @SerializedName("discounts")
        var discounts: ArrayList<BodyDiscount> = ArrayList()
    }
}
