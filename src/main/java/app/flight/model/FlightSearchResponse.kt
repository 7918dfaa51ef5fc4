package app.flight.model

import app.model.BaseModel
import com.google.gson.annotations.SerializedName

/** The flights of a search: the outbound leg's, and the return leg's for a round trip. */
class FlightSearchResponse : BaseModel() {
    @SerializedName("success") var success: Boolean = false
    @SerializedName("data") var data: Data? = null

    class Data {
        @SerializedName("departureFlights") var departureFlights: ArrayList<AirlineData> = ArrayList()
        @SerializedName("returnFlights") var returnFlights: ArrayList<AirlineData> = ArrayList()
    }
}
