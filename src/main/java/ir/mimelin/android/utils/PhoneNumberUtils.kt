package ir.mimelin.android.utils

import java.math.BigInteger

/**
 * Phone numbers and IBANs (sheba) typed by the user.
 */
object PhoneNumberUtils {

    fun isValid(text: CharSequence?): Boolean = PhoneValidator.isValid(text)

    fun isValidMobile(text: CharSequence?): Boolean = PhoneValidator.isMobile(text)

    /** IR + 24 digits whose IBAN check (mod 97) is 1. */
    fun isValidSheba(sheba: String): Boolean {
        val text = TextUtils.normalize(sheba).uppercase()
        if (!Regex("^IR\\d{24}$").matches(text)) return false
        val digits = (text.substring(4) + text.substring(0, 4)).map { if (it.isLetter()) (it - 'A' + 10).toString() else it.toString() }.joinToString("")
        return BigInteger(digits).mod(BigInteger.valueOf(97)) == BigInteger.ONE
    }

    /** A mobile number as 0912 345 6789; other text unchanged. */
    fun format(number: String): String {
        val digits = TextUtils.normalizePhone(number)
        return if (Regex("^09\\d{9}$").matches(digits)) "${digits.substring(0, 4)} ${digits.substring(4, 7)} ${digits.substring(7)}" else number
    }
}
