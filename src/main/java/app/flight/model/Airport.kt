/*
 * Gson-mapped airport record of name, terminal, IATA code and region, each a string that defaults
 * to empty, Java-Serializable as a whole.
 */
package app.flight.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Airport(
        @SerializedName("name")
        var name: String = "",
        @SerializedName("terminal")
        var terminal: String= "",
        @SerializedName("iataCode")
        var iataCode: String = "",
        @SerializedName("region")
        var region: String = ""
) : Serializable
