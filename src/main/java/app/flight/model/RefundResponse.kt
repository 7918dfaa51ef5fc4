/*
 * Models a refund reply: a success flag, an info message and an optional data block with the
 * amounts, a transaction id, an automatic-refund flag, the flights involved and a per-passenger
 * penalty breakdown.
 */
package app.flight.model

import app.model.BaseModel
import app.model.transaction.Transaction
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RefundResponse : BaseModel(), Serializable {
    @SerializedName("success") var success: Boolean = false
    @SerializedName("info") var info: String? = ""
    /**
     * Null when the reply has no data object, so callers read the amounts through a null check.
     */
    @SerializedName("data") var data: RefundData? = null

    class RefundData : Serializable {
        @SerializedName("totalPenaltyAmount") var totalPenaltyAmount: Int = 0
        @SerializedName("totalPayAmount") var totalPayAmount: Int = 0
        @SerializedName("refundWage") var refundWage: Int = 0
        @SerializedName("totalAmount") var totalAmount: Int = 0
        @SerializedName("discountAmount") var discountAmount: Int = 0
        @SerializedName("transactionId") var transactionId: Int = 0
        @SerializedName("isAutomaticRefunded") var isAutomaticRefunded: Boolean = false
        /**
         * Stays null when the field is absent, unlike penaltyPassengers, which starts as an empty
         * list.
         */
        @SerializedName("flights") var flights: List<Transaction.AirlineTicket.Flight>? = null
        @SerializedName("penaltyPassengers") var penaltyPassengers: ArrayList<PenaltyPassengers> = arrayListOf()
        @SerializedName("identifier") var identifier: String? = ""
    }
}
