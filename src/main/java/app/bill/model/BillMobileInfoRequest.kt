/*
 * Describes a request to pay a mobile or landline bill as a TransactionRequest. It picks a display
 * title from the kind of phone number, flattens its bill and payment fields into a string map of
 * normalized values, and gives a text status for a number transfer between operators.
 */
package app.bill.model

import app.model.purchase.BillDetails
import app.model.transaction.TransactionRequest
import app.enums.Operator
import ir.mimelin.android.utils.PhoneValidator
import ir.mimelin.android.utils.TextUtils
import com.google.gson.annotations.SerializedName
import ir.mimelin.android.Base
import ir.mimelin.android.R
import java.util.HashMap

data class BillMobileInfoRequest(
    @SerializedName("phone")
    var phone: String,
    @SerializedName("mBillInfo")
    var billInfo: BillDetails? = null,
    @SerializedName("priceRial")
    var priceRial: String,
    @SerializedName("transferredTo")
    var transferredTo: String = ""
) : TransactionRequest() {

    /**
     * Checks for a mobile number first, then a landline; any other value gets the generic title.
     */
    override fun getTitle(): String =
        if (PhoneValidator.isMobile(phone)) Base.get().getString(R.string.paying_mobile_bill) else if (PhoneValidator.isTelephone(
                phone
            )
        ) Base.get().getString(R.string.paying_telephone_bill) else Base.get().getString(R.string.paying_the_bill)

    fun getMapData(): Map<String, String> {

        val data = HashMap<String, String>()
        // A null billInfo or a null id gives an empty string, so the map always has all four keys.
        // Its key names differ from the JSON names used for this class.
        data["billid"] = billInfo?.billId?.let { TextUtils.normalize(it) } ?: ""
        data["paymentid"] = billInfo?.paymentId?.let { TextUtils.normalize(it) } ?: ""
        data["priceRial"] = TextUtils.normalize(priceRial)
        data["phone"] = TextUtils.normalize(phone)
        return data
    }

    fun transportStatus(): String {
        // An empty transferredTo means no transfer and returns a fixed literal. Any other value is
        // passed to Operator.getPersianName and inserted into a formatted resource string.
        return if (transferredTo == "") "ترابرد نشده" else Base.get().getString(
            R.string.mobile_transported_status,
            Operator.getPersianName(transferredTo)
        )
    }

}
