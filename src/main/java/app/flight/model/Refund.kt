/*
 * Pairs refund status for the departure and return legs; either may be null.
 */
package app.flight.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Refund(
    @SerializedName("departure") var departure: Departure? = null,
    @SerializedName("return") var returnTrip: Return? = null
) : Serializable
