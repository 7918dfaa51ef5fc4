/*
 * Holds a departure leg's refund status as Gson-mapped fields. Every field has a default of false
 * or an empty string, so the JVM class also gets a no-argument constructor. modifyDate is kept as
 * a raw string and never parsed here.
 */
package app.flight.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Departure(
        @SerializedName("isRefunded")
        var isRefunded: Boolean = false,
        @SerializedName("refundNumber")
        var refundNumber: String = "",
        @SerializedName("refundPaymentType")
        var refundPaymentType: String = "",
        @SerializedName("refundState")
        var refundState: String = "",
        @SerializedName("persianState")
        var persianState: String = "",
        @SerializedName("modifyDate")
        var modifyDate: String = "",
        @SerializedName("refundUniqueKey")
        var refundUniqueKey: String = ""
) : Serializable
