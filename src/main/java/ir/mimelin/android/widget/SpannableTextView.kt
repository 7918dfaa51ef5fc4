/*
 * Turns a plain string into styled text. Each setter stores one input and calls render, which
 * rebuilds the whole spannable from mainText, highlightedColor and spanClickListener, so the
 * setters may be called in any order. Every highlighted part reports to the same single listener.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import ir.mimelin.android.R

/**
 * A text (the layout's android:text until setMainText) whose parts between asterisks
 * ("Accept the *terms*") are shown bold in the highlight colour, without the asterisks, and
 * report taps to the span click listener.
 */
class SpannableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Read once at construction, so XML text shows unstyled until a setter runs render; later
     * setText calls do not change it.
     */
    private var mainText: String = text?.toString() ?: ""
    private var highlightedColor: Int = ContextCompat.getColor(context, R.color.colorPrimary)
    private var spanClickListener: (() -> Unit)? = null

    fun setMainText(text: String) {
        mainText = text
        render()
    }

    /** An ARGB colour. */
    fun setHighlightedTextColor(color: Int) {
        highlightedColor = color
        render()
    }

    fun setOnSpanClickListener(listener: () -> Unit) {
        spanClickListener = listener
        render()
    }

    private fun render() {
        val builder = SpannableStringBuilder()
        // Example: "Accept the *terms* now" splits into "Accept the ", "terms" and " now", and
        // only index 1 gets spans. With one unmatched asterisk, as in "a*b", the text after it is
        // an odd part and is highlighted to the end.
        mainText.split('*').forEachIndexed { index, part ->
            val start = builder.length
            builder.append(part)
            // Odd parts sit between a pair of asterisks.
            if (index % 2 == 1) {
                builder.setSpan(StyleSpan(Typeface.BOLD), start, builder.length, 0)
                builder.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        spanClickListener?.invoke()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        // Replaces the link colour and underline that ClickableSpan would
                        // otherwise apply.
                        ds.color = highlightedColor
                        ds.isUnderlineText = false
                    }
                }, start, builder.length, 0)
            }
        }
        text = builder
        // Without LinkMovementMethod, taps on ClickableSpans are not delivered; the transparent
        // highlight hides the pressed-link background.
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = Color.TRANSPARENT
    }
}
