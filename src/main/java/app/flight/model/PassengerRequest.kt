/*
 * Request body built on TransactionRequest that carries the outbound request number and the
 * passengers to submit. getTitle supplies an empty title.
 */
package app.flight.model

import app.model.transaction.TransactionRequest
import com.google.gson.annotations.SerializedName

class PassengerRequest : TransactionRequest(){
    @SerializedName("departureRequestNumber") var departureRequestNumber = ""
    /**
     * Nullable, unlike departureRequestNumber, so a one-way request can send it as null.
     */
    @SerializedName("returnRequestNumber") var returnRequestNumber: String? = ""

    @SerializedName("passengerData") var passengerData: ArrayList<Passenger> = ArrayList()

    override fun getTitle(): String {
        return ""
    }
}
