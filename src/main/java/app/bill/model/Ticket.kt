/*
 * Holds one ticket entry inside BillTicketsInfo.tickets, mapped by Gson with each property bound
 * to its JSON key. The amount comes in both price and priceRial. Every field defaults to an empty
 * string or zero, so Kotlin also generates a no-argument constructor, and Serializable allows Java
 * serialization.
 */
package app.bill.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Ticket(
    @SerializedName("price")
    var price:Int=0,
    @SerializedName("priceRial")
    var priceRial:Int=0,
    @SerializedName("billId")
    var billId:String="",
    @SerializedName("paymentId")
    var paymentId:String="",
    @SerializedName("city")
    var city:String="",
    @SerializedName("persianDate")
    var persianDate:String="",
    @SerializedName("deliveryType")
    var deliveryType:String="",
    @SerializedName("location")
    var location:String="",
    @SerializedName("description")
    var description:String="",
    @SerializedName("type")
    var type:String="",
    @SerializedName("typeId")
    var typeId:Int=0,
):Serializable
