package app.enums

/**
 * Who bills a phone number: a mobile operator, or Mokhaberat for landlines.
 */
enum class MobileOperator(val value: String) {
    MCI("mci"), IRANCELL("irancell"), RIGHTEL("rightel"), MOKHABERAT("mokhaberat");

    companion object {
        fun getValue(number: CharSequence?): MobileOperator? {
            val text = number?.toString() ?: return null
            Operator.fromPhoneNumber(text)?.let { op -> return values().first { it.value == op.value } }
            return if (ir.mimelin.android.utils.PhoneValidator.isTelephone(text)) MOKHABERAT else null
        }
    }
}
