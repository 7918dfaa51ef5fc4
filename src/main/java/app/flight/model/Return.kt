/*
 * Holds a leg's refund status: a refunded flag plus refund number, payment type, state,
 * persianState text, modification date and unique key, each an empty string by default.
 */
package app.flight.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Return(
    @SerializedName("isRefunded") var isRefunded: Boolean = false,
    @SerializedName("refundNumber") var refundNumber: String = "",
    @SerializedName("refundPaymentType") var refundPaymentType: String = "",
    @SerializedName("refundState") var refundState: String = "",
    @SerializedName("persianState") var persianState: String = "",
    @SerializedName("modifyDate") var modifyDate: String = "",
    @SerializedName("refundUniqueKey") var refundUniqueKey: String = ""
) : Serializable
