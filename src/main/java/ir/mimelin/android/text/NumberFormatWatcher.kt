package ir.mimelin.android.text

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ReplacementSpan
import ir.mimelin.android.utils.ResourceUtils

/**
 * Shows card and IBAN digits in groups of four: after every fourth digit the text gets gap dp of
 * space. The text itself stays digits only.
 */
class NumberFormatWatcher(context: Context?, gap: Float) : TextWatcher {

    private val gapPx = ResourceUtils.dpToPxFloat(gap)

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        s ?: return
        s.getSpans(0, s.length, GapSpan::class.java).forEach { s.removeSpan(it) }
        var i = 3
        while (i < s.length - 1) {
            s.setSpan(GapSpan(gapPx), i, i + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            i += 4
        }
    }

    /** Draws its one character followed by gap px of space. */
    private class GapSpan(private val gap: Float) : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
            fm?.let { paint.getFontMetricsInt(it) }
            return (paint.measureText(text, start, end) + gap).toInt()
        }

        override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            canvas.drawText(text ?: return, start, end, x, y.toFloat(), paint)
        }
    }
}
