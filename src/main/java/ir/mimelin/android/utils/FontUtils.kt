/*
 * Loads the app's fonts by resource id. The regular, bold, medium and secondary shortcuts all go
 * through one loader that falls back to Typeface.DEFAULT.
 */
package ir.mimelin.android.utils

import android.content.Context
import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat
import ir.mimelin.android.R

/**
 * The app's typefaces from res/font; without a context (or a loadable font) the system default.
 */
object FontUtils {

    fun getTypeface(context: Context?): Typeface = getTypeface(context, R.font.iran_sans_mobile)

    /**
     * A null context, or getFont returning null, yields Typeface.DEFAULT.
     */
    fun getTypeface(context: Context?, fontRes: Int): Typeface =
        context?.let { ResourcesCompat.getFont(it, fontRes) } ?: Typeface.DEFAULT

    fun getBoldTypeface(context: Context?): Typeface = getTypeface(context, R.font.iransansmobile_bold)

    fun getMediumTypeface(context: Context?): Typeface = getTypeface(context, R.font.iran_sans_mobile_medium)

    fun getSecondaryTypeface(context: Context?): Typeface = getTypeface(context, R.font.iran_yekan_light)
}
