/*
 * Groups the optional per-type details of a saved bill, and SavedBill.getBillId reads the one that
 * matches its billType. The phone property is mapped to the JSON key mobile, not phone.
 */
package app.bills.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class UserBillInfo(
    @SerializedName("water") var water: Water? = null,
    @SerializedName("electricity") var electricity: Electricity? = null,
    @SerializedName("gas") var gas: Gas? = null,
    @SerializedName("mobile") var phone: Phone? = null,
    @SerializedName("landline") var landline: Landline? = null,
    @SerializedName("ticket") var ticket: TrafficFines? = null
) : Serializable
