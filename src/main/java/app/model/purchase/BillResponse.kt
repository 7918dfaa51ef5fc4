/*
 * Wraps a server reply whose data.info carries a billed item's type, type id and prices, and turns
 * that type id into a display title. Gson fills success and data, and typeTitle is computed on
 * every read rather than stored.
 */
package app.model.purchase

import com.google.gson.annotations.SerializedName

import app.model.BaseModel

import ir.mimelin.android.Base
import ir.mimelin.android.R

import app.enums.BillType

import java.io.Serializable

class BillResponse : BaseModel(), Serializable {
    @SerializedName("success")
    var success: Boolean = false

    @SerializedName("data")
    var data: BillData? = null

    inner class BillData : Serializable {
        @SerializedName("info")
        var info: BillInfo? = null
    }

    class BillInfo : Serializable {

        @SerializedName("type")
        var type: String? = null

        @SerializedName("typeId")
        var typeId: Int = 0

        @SerializedName("priceToman")
        var priceToman: String? = null

        @SerializedName("priceRial")
        var priceRial: String? = null

        /**
         * Converts typeId to its decimal text, looks that up with BillType.getTitle and inserts
         * the result into the request_purchase_service string resource; with the default typeId of
         * 0, the lookup key is "0".
         */
        val typeTitle: String
            get() = Base.get().getString(R.string.request_purchase_service, BillType.getTitle("$typeId"))
    }
}
