package ir.mimelin.android.utils

import android.content.Context

object ScreenUtils {
    /** The screen width in px. */
    fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
