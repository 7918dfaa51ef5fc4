package ir.mimelin.android.utils

/**
 * Checks of Iranian phone numbers (mobile 09xxxxxxxxx, landline 0 + area code + number) after
 * normalising, and card-number grouping.
 */
object PhoneValidator {

    private val MOBILE = Regex("^09\\d{9}$")
    private val TELEPHONE = Regex("^0[1-8]\\d{9}$")

    fun isValid(text: CharSequence?): Boolean = isMobile(text) || isTelephone(text)

    fun isMobile(text: CharSequence?): Boolean = text != null && MOBILE.matches(TextUtils.normalizePhone(text.toString()))

    fun isTelephone(text: CharSequence?): Boolean = text != null && TELEPHONE.matches(TextUtils.normalizePhone(text.toString()))

    /** A card number in groups of four: 1234-5678-9012-3456. */
    fun format(cardNumber: String): String = TextUtils.normalize(cardNumber).chunked(4).joinToString("-")
}
