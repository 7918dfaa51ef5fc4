package ir.mimelin.android.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.TypedValue

/**
 * Text normalising before it is sent (digits of other scripts to ASCII) and theme colors.
 */
object TextUtils {

    /** Persian and Arabic-Indic digits become ASCII; spaces and thousands separators are dropped. */
    fun normalize(text: String): String = text.map {
        when (it) {
            in '۰'..'۹' -> '0' + (it - '۰')
            in '٠'..'٩' -> '0' + (it - '٠')
            else -> it
        }
    }.filter { !it.isWhitespace() && it != ',' && it != '٬' }.joinToString("")

    /** As normalize, and +98 or 0098 at the start becomes 0. */
    fun normalizePhone(text: String): String {
        val digits = normalize(text)
        return when {
            digits.startsWith("+98") -> "0" + digits.substring(3)
            digits.startsWith("0098") -> "0" + digits.substring(4)
            else -> digits
        }
    }

    fun getThemeColor(context: Context, attr: Int): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(attr, value, true)
        return if (value.resourceId != 0) ResourceUtils.getColor(context, value.resourceId) else value.data
    }

    /** Sets the status bar color of the activity behind context. */
    fun setStatusBarColor(context: Context?, color: Int) {
        var c = context
        while (c is ContextWrapper && c !is Activity) c = c.baseContext
        (c as? Activity)?.window?.statusBarColor = color
    }
}
