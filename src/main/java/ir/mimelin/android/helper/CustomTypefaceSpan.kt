package ir.mimelin.android.helper

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

/**
 * Draws its text with the given typeface and text size (px).
 */
class CustomTypefaceSpan(family: String, private val typeface: Typeface, private val textSize: Float) : TypefaceSpan(family) {

    override fun updateDrawState(ds: TextPaint) = apply(ds)

    override fun updateMeasureState(paint: TextPaint) = apply(paint)

    private fun apply(paint: Paint) {
        paint.typeface = typeface
        paint.textSize = textSize
    }
}
