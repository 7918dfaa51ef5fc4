/*
 * Carries a refund body: booking identifier, trip type, refund type, reason, reason text and
 * payment type, plus the passengers to refund as a list of strings, all empty by default.
 */
package app.flight.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RefundBody(
    @SerializedName("identifier") var identifier: String = "",
    @SerializedName("tripType") var tripType: String = "",
    @SerializedName("refundType") var refundType: String = "",
    @SerializedName("refundReason") var refundReason: String = "",
    @SerializedName("refundReasonDescription") var refundReasonDescription: String = "",
    @SerializedName("refundPaymentType") var refundPaymentType: String = "",
    @SerializedName("refundPassengers") var refundPassengers: ArrayList<String> = arrayListOf()
) : Serializable
