/*
 * Describes one saved bill read from JSON and works out, from its billType string, which
 * identifier and string resource apply. A nested sealed class lets callers hold either no bill or
 * exactly one bill.
 */
package app.bills.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import app.enums.BillType

data class SavedBill(
    @SerializedName("billType") var billType: String? = null,
    @SerializedName("identifier") var identifier: String? = null,
    @SerializedName("billTitle") var billTitle: String? = null,
    @SerializedName("billTypePersian") var billTypePersian: String? = null,
    @SerializedName("info") var info: UserBillInfo? = null
) : Serializable {

    /**
     * Compares billType with each BillType value in turn, and for water, electricity, gas, mobile,
     * landline and ticket it reads the matching field of info, which must not be null there or
     * info!! throws. For example, a gas bill whose info.gas has subscriptionCode 123 returns 123,
     * and one whose info.gas is null returns an empty string.
     */
    fun getBillId(): String {
        return when {
            billType == BillType.WATER.value ->
                info!!.water?.billId ?: ""

            billType == BillType.ELECTRICITY.value ->
                info!!.electricity?.billId ?: ""

            billType == BillType.GAS.value ->
                info!!.gas?.subscriptionCode ?: ""

            billType == BillType.MOBILE.value ->
                info!!.phone?.phoneNumber ?: ""

            billType == BillType.LANDLINE.value ->
                info!!.landline?.phoneNumber ?: ""

            billType == BillType.TICKET.value ->
                info!!.ticket?.carCardNumber ?: ""

            // Municipality bills, unknown types and a null billType all return an empty string
            // without reading info.
            billType == BillType.MUNICIPALITY.value ->
                ""

            else -> ""
        }
    }

    // String resource id for the bill type, 0 when the type is unknown
    fun getTitleResourceId(): Int {
        return when (billType) {
            BillType.WATER.value -> 2131886250
            BillType.ELECTRICITY.value -> 2131886250
            BillType.GAS.value -> 2131887470
            BillType.MOBILE.value -> 2131887207
            BillType.LANDLINE.value -> 2131887494
            BillType.TICKET.value -> 2131886307
            BillType.MUNICIPALITY.value -> 2131886320
            else -> 0
        }
    }

    sealed class SavedBillState {
        object EmptySavedBillState : SavedBillState()

        class SavedBillStateWithBill(
            val savedBill: SavedBill
        ) : SavedBillState()
    }

}
