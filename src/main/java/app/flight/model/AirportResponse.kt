/*
 * Gson shape of an airports reply: a success flag plus optional data wrapping the airport list,
 * which is null when the reply carries no data object.
 */
package app.flight.model

import app.model.BaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AirportResponse : BaseModel(), Serializable {
    @SerializedName("success") var success: Boolean = false
    @SerializedName("data") var data: AirportData? = null

    class AirportData : Serializable {
        /**
         * The list starts empty because AirportData has a no-argument constructor that runs this
         * initializer before fields are filled.
         */
        @SerializedName("airports") var airports: ArrayList<Airport> = ArrayList()
    }
}
