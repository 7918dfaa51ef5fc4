package app.utils

import android.util.Base64
import java.util.UUID

/**
 * Helpers of the data layer: stored objects go through encode before they are written and through
 * decode when they are read back.
 */
object CommonUtils {
    fun encode(text: String): String = Base64.encodeToString(text.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

    fun decode(text: String): String = String(Base64.decode(text, Base64.NO_WRAP), Charsets.UTF_8)

    fun generateUniqueId(): String = UUID.randomUUID().toString()
}
