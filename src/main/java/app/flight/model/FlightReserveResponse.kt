package app.flight.model

import app.model.BaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A reservation: the request numbers that the booking names, and the form each passenger fills in. */
class FlightReserveResponse : BaseModel() {
    @SerializedName("success") var success: Boolean = false
    @SerializedName("data") var data: Data? = null

    class Data {
        @SerializedName("departureRequestNumber") var departureRequestNumber: String = ""
        @SerializedName("returnRequestNumber") var returnRequestNumber: String? = ""
        /** One per passenger: adults first, then children, then infants. */
        @SerializedName("passengers") var passengers: ArrayList<PassengerModel> = ArrayList()
    }

    /** Which fields one passenger's form asks for. */
    class PassengerModel : Serializable {
        @SerializedName("passengerType") var passengerType: String = ""
        @SerializedName("hasNames") var hasNames: Boolean = false
        @SerializedName("hasLatinNames") var hasLatinNames: Boolean = false
        @SerializedName("hasBirthDate") var hasBirthDate: Boolean = false
        @SerializedName("hasNationalCode") var hasNationalCode: Boolean = false
        @SerializedName("hasPassportNumber") var hasPassportNumber: Boolean = false
        @SerializedName("hasPassportExp") var hasPassportExp: Boolean = false
    }
}
