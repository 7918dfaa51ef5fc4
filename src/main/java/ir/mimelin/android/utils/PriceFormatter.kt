package ir.mimelin.android.utils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Amounts (toman, rial) as text with thousands separators; no amount is "0".
 */
object PriceFormatter {

    fun format(amount: Number?): String = DecimalFormat("#,###", DecimalFormatSymbols(Locale.US)).format(amount?.toLong() ?: 0L)

    /** Text that is not a whole number stays as it is. */
    fun format(amount: String): String = amount.trim().toLongOrNull()?.let { format(it) } ?: amount
}
