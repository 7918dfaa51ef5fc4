/*
 * A Gson model of one recurrent gift as the server returns it. It is Serializable, so it can
 * travel inside a Charity. The charity is reached through charityInfo.charity, which is two
 * nullable steps, and a missing price or period reads as 0.
 */
package app.model.charity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A recurrent gift: priceToman every period days (1, 7 or 30), to charityInfo's charity. */
class CharityModel : Serializable {
    @SerializedName("id")
    var id: String? = null
    @SerializedName("period")
    var period: Int = 0
    @SerializedName("priceToman")
    var priceToman: Int = 0
    @SerializedName("notifyAfterEachPayment")
    var notifyAfterEachPayment: Boolean = false
    @SerializedName("notifyAfterOverCredit")
    var notifyAfterOverCredit: Boolean = false
    @SerializedName("charityInfo")
    var charityInfo: CharityInfo? = null

    class CharityInfo : Serializable {
        @SerializedName("charity")
        var charity: Charity? = null
    }
}
