package app.enums

import ir.mimelin.android.Base
import ir.mimelin.android.R

/**
 * How a transaction was paid: wallet credit or the bank gateway.
 */
enum class PaymentGateway(val code: String, val title: Int) {
    CREDIT("credit", R.string.gateway_credit),
    BANK("bank", R.string.gateway_bank);

    companion object {
        /** The title of a gateway code, "" when unknown. */
        fun getTitle(code: String): String = values().firstOrNull { it.code == code }?.let { Base.get().getString(it.title) } ?: ""
    }
}
