/*
 * Models a reply with a success flag and an optional data block that holds the passenger list.
 */
package app.flight.model

import app.model.BaseModel
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PassengersResponse : BaseModel(), Serializable {
    @SerializedName("success") var success: Boolean = false
    /**
     * Null when the reply has no data object.
     */
    @SerializedName("data") var data: PassengersData? = null

    class PassengersData : Serializable {
        @SerializedName("passengers") var passengers: ArrayList<PassengerResponse> = arrayListOf()
    }
}
