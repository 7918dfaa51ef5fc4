/*
 * Carries only an identifier, trip type and refund reason, each defaulting to an empty string.
 */
package app.flight.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class RefundRequest(
    @SerializedName("identifier") var identifier: String = "",
    @SerializedName("tripType") var tripType: String = "",
    @SerializedName("refundReason") var refundReason: String = ""
) : Serializable
