/*
 * Holds the fields of a mobile top-up request and turns them into the string map sent as request
 * parameters, along with display strings for the price, the transfer status and the title.
 * getMapData adds type and mobile only when isDirect is set, and adds transferredTo only when it
 * is non-empty. The display methods read localized strings through Base.get() and map operator
 * codes to names through Operator.
 */
package ir.mimelin.android.data.model.api.transaction

import androidx.annotation.Keep
import app.model.transaction.TransactionRequest
import app.model.user.UserPhoneNumber
import app.enums.Operator
import ir.mimelin.android.utils.TextUtils
import ir.mimelin.android.Base
import ir.mimelin.android.R

@Keep
data class MobileTopUpTransactionRequest constructor(
    var operator: String? = "",
    var mobile: UserPhoneNumber? = null,
    var priceRial: String = "",
    var transferredTo: String = "",
    var isDirect: Boolean = false,
    var type: String? = "",
    var themeId: Int = R.style.Theme_QBag,
    var isFCM: Boolean = false
) : TransactionRequest() {

    /**
     * A null operator becomes an empty string, and priceRial goes through TextUtils.normalize
     * before it is sent.
     */
    fun getMapData(): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()

        map["operator"] = operator ?: ""
        map["priceRial"] = TextUtils.normalize(priceRial)
        map["isdirect"] = isDirect.toString()
        if (isDirect) {
            // A direct request must have a non-null type, or the !! throws NullPointerException.
            map["type"] = type!!
        }
        if (transferredTo != "") {
            map["transferredTo"] = transferredTo
        }
        if (isDirect) {
            // A missing mobile or phone number still writes the key, with an empty value.
            map["mobile"] = mobile?.phoneNumber?.let { TextUtils.normalize(it) } ?: ""
        }
        return map
    }

    /**
     * Converts rial to toman by integer division by 10: "55000" gives "5500" and "15" gives "1".
     * An empty price gives "". Text that is not a number, or that falls outside the Int range,
     * throws NumberFormatException.
     */
    fun priceToman(): String {
        return if (priceRial.isNotEmpty()) {
            Integer.parseInt(priceRial).div(10).toString()
        } else {
            ""
        }
    }

    /**
     * Returns "-" when there is no transfer target; otherwise it formats the message with the
     * target operator's Persian name.
     */
    fun transportStatus(): String {
        return if (transferredTo == "")
            "-"
        else
            Base.get().getString(R.string.mobileTopUp_transferto_msg, Operator.getPersianName(transferredTo))
    }

    /**
     * For direct requests, type is checked against each ChargeType value in order. NORMAL combines
     * the charge label with the operator's Persian name. Any type that matches none of them, null
     * included, gets the mobile_TopUp label followed by "..". Non-direct requests get the
     * direct_TopUp label plus the operator name.
     */
    override fun getTitle(): String
        {
            return if (isDirect) {
                when {
                    type == Operator.ChargeType.AMAZING_IRANCELL.value -> Base.get().getString(
                        Operator.ChargeType.AMAZING_IRANCELL.chargeTitle
                    )
                    type == Operator.ChargeType.AMAZING_RIGHTEL.value -> Base.get().getString(
                        Operator.ChargeType.AMAZING_RIGHTEL.chargeTitle
                    )
                    type == Operator.ChargeType.LADIES.value -> Base.get().getString(
                        Operator.ChargeType.LADIES.chargeTitle
                    )
                    type == Operator.ChargeType.YOUNG.value -> Base.get().getString(
                        Operator.ChargeType.YOUNG.chargeTitle
                    )
                    type == Operator.ChargeType.IRANCELL_POSTPAID_BILL.value -> Base.get().getString(
                        Operator.ChargeType.IRANCELL_POSTPAID_BILL.chargeTitle
                    )
                    type == Operator.ChargeType.NORMAL.value -> Base.get().getString(
                        R.string.charge
                    ) + " " + Operator.getPersianName(
                        operator
                    )
                    else -> Base.get().getString(R.string.mobile_TopUp) + ".."
                }
            } else {
                Base.get().getString(R.string.direct_TopUp) + " " + Operator.getPersianName(
                    operator
                )
            }
        }
}
