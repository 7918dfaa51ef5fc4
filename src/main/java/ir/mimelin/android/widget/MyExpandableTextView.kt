/*
 * Shows text with newlines removed and, past 70 characters, cuts it short behind a clickable
 * toggle that expands or collapses it. updateText builds the shown string from fullText and the
 * expanded flag, then finds the toggle between two expandLabel markers. It swaps the markers for
 * spaces and attaches a ClickableSpan at that spot. Tapping the span flips expanded and calls
 * updateText again, so the view rebuilds itself; setMainText replaces the text and rebuilds it the
 * same way.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.text.Spannable
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import ir.mimelin.android.R
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.ResourceUtils

class MyExpandableTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var displayText: String = ""
    private var linkStart: Int = 0
    private var linkEnd: Int = 0
    private var expanded: Boolean = false
    private var fullText: String = ""
    private val linkColor: Int
    // Marks the start and end of the clickable toggle inside the displayed text
    private var expandLabel: String = ""
    /**
     * Read from the MyExpandableTextView_gravity attribute; -1 means the attribute is absent and
     * the view keeps its own gravity.
     */
    private val gravity: Int

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.MyExpandableTextView, defStyleAttr, 0)
        fullText = array.getString(R.styleable.MyExpandableTextView_rawText) ?: ""
        linkColor = array.getColor(R.styleable.MyExpandableTextView_linkColor, ResourceUtils.getColor(context, R.color.yellowPrimary))
        gravity = array.getInt(R.styleable.MyExpandableTextView_gravity, -1)
        // LinkMovementMethod routes taps to the ClickableSpan; without it the toggle would not
        // respond.
        movementMethod = LinkMovementMethod.getInstance()
        setHighlightColor(ResourceUtils.getColor(context, R.color.yellowPrimary))
        expandLabel = resources.getString(R.string.zero_space)
        array.recycle()
        updateText()
    }

    fun updateText() {
        // An empty text returns early, leaving whatever is currently displayed.
        if (fullText == "") return
        fullText = fullText.replace("\n".toRegex(), "")
        // Example: a 100-character text, when collapsed, becomes its first 70 characters, a
        // marker, the show_more string and another marker. When expanded, it becomes all 100
        // characters with show_fewer between the markers. Text of 70 characters or fewer is shown
        // as is.
        displayText = if (fullText.length > MAX_LENGTH) if (expanded) fullText + java.lang.String.format("%s%s%s", expandLabel, resources.getString(R.string.show_fewer), expandLabel) else {
            fullText.substring(0, MAX_LENGTH) + java.lang.String.format("%s%s%s", expandLabel, resources.getString(R.string.show_more), expandLabel)

        } else fullText
        // Positions are taken before the markers are replaced, so the span runs from the first
        // marker to the last.
        linkStart = displayText.indexOf(expandLabel)
        linkEnd = displayText.lastIndexOf(expandLabel)
        displayText = displayText.replace(expandLabel, " ")
        val spannableString2 = Spannable.Factory.getInstance().newSpannable(displayText)
        // When no marker is found, the text is set without a span.
        if (linkStart != -1) {
            spannableString2.setSpan(object : ClickableSpan() {
                override fun onClick(view: View) {
                    expanded = !expanded
                    updateText()
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                    ds.color = linkColor
                    ds.typeface = FontUtils.getBoldTypeface(context)
                }
            }, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Colour and gravity are reapplied on every rebuild.
        setTextColor(ResourceUtils.getColor(context, R.color.greyishBrown))
        text = spannableString2
        if (gravity != -1)
            setGravity(gravity)
    }

    interface OnSpanClickListener {

    }

    fun setMainText(mainText: String) {
        fullText = mainText
        updateText()
    }

    fun setOnSpanClickListener(onSpanClickListener: OnSpanClickListener) {

    }

    companion object {
        private const val MAX_LENGTH = 70
    }
}
