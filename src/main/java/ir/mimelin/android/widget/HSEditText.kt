/*
 * Wraps a plain EditText in a LinearLayout and paints a one-line title above it on the layout's
 * own canvas. The EditText is added with a 24 dp top margin, which leaves a strip for the title.
 * titleRect describes that strip; onSizeChanged and the title setter set it, and onDraw centres
 * the title text in it. Most properties forward straight to the inner EditText, and those taking
 * Int resource ids look the resource up when they are set.
 */
package ir.mimelin.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.KeyListener
import android.util.TypedValue
import android.widget.EditText
import android.widget.LinearLayout

import ir.mimelin.android.R

import ir.mimelin.android.helper.LayoutHelper
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.ResourceUtils

import org.jetbrains.anko.bottomPadding

@SuppressLint("ViewConstructor")
class HSEditText(
    context: Context,
    font: Int = R.font.iran_yekan,
    textSize: Float = 16f,
    textColor: Int = R.color.color_dark_text,
    hint: String = ""
) : LinearLayout(context) {

    /**
     * font and textColor are resource ids, and textSize is in sp.
     */
    private val editText: EditText = EditText(context).apply {
        typeface = FontUtils.getTypeface(context, font)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        setTextColor(ResourceUtils.getColor(context, textColor))
        this.hint = hint
    }

    private var titleText: String = ""
    /**
     * The 24 dp strip above the EditText, inset 8 dp on each side; the title is anchored to one of
     * its edges.
     */
    private var titleRect: RectF = RectF()
    private var titlePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Reused by onDraw to measure the title without allocating on each frame.
     */
    private val textBounds = Rect()

    init {

        bottomPadding = ResourceUtils.dpToPx(16)

        titlePaint.let {
            it.color = ResourceUtils.getColor(context, R.color.color_dark_text)
            it.typeface = FontUtils.getTypeface(context, font)
            it.textSize = ResourceUtils.dpToPxFloat(12)
            it.textAlign = Paint.Align.RIGHT
        }

        // The 24 dp top margin reserves the strip that the title is drawn into.
        addView(editText, LayoutHelper.createLinear(width = LayoutHelper.matchParent(), height = LayoutHelper.wrapContent()).apply {
            topMargin = ResourceUtils.dpToPx(24)
        })

        // LinearLayout skips onDraw unless this flag is cleared, and without onDraw the title
        // would never appear.
        setWillNotDraw(false)

    }

    /**
     * Text made only of spaces counts as not empty.
     */
    fun isEmpty() = editText.text.toString() == ""

    var text: String
        get() = editText.text.toString()
        set(value) = editText.setText(value)

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Only RIGHT and LEFT alignment draw the title; with CENTER it is skipped.
        if (titleText != "")
            if (titlePaint.textAlign == Paint.Align.RIGHT) {
                titlePaint.getTextBounds(titleText, 0, titleText.length, textBounds)
                // Subtracting exactCenterY of the measured glyph bounds puts their middle on the
                // strip's centre line, which is 12 dp down the 24 dp strip whatever the font's
                // ascent.
                canvas?.drawText(titleText, titleRect.right, titleRect.centerY() - textBounds.exactCenterY(), titlePaint)
            } else if (titlePaint.textAlign == Paint.Align.LEFT) {
                titlePaint.getTextBounds(titleText, 0, titleText.length, textBounds)
                canvas?.drawText(titleText, titleRect.left, titleRect.centerY() - textBounds.exactCenterY(), titlePaint)
            }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Recomputed on every size change so the right edge follows the new width.
        titleRect.set(ResourceUtils.dpToPxFloat(8), 0f, w - ResourceUtils.dpToPxFloat(8), ResourceUtils.dpToPxFloat(24))
    }

    /** A string resource shown as the field's error; 0 until one is set. */
    var error: Int = 0
        set(res) {
            field = res
            // res must be a real string resource because it is looked up at once. Focus is
            // requested so the field that shows the error becomes active.
            editText.error = context.getString(res)
            editText.requestFocus()
        }

    /**
     * This property and the ones below forward straight to the inner EditText and hold no state of
     * their own.
     */
    var filters: Array<InputFilter>
        get() = editText.filters
        set(filters) {
            editText.filters = filters
        }

    /** A string resource; 0 until one is set. */
    var hint: Int = 0
        set(res) {
            field = res
            editText.setHint(res)
        }

    var imeOption: Int
        get() = editText.imeOptions
        set(option) {
            editText.imeOptions = option
        }

    var inputType: Int
        get() = editText.inputType
        set(type) {
            editText.inputType = type
        }

    var keyListener: KeyListener
        get() = editText.keyListener
        set(listener) {
            editText.keyListener = listener
        }

    fun setMaxLines(line: Int) {
        editText.maxLines = line
    }

    fun setSingleLine() {
        editText.setSingleLine()
    }

    /**
     * Each call adds another watcher, so listeners accumulate. Each listener receives the whole
     * text after every edit, not the changed span.
     */
    fun setTextChangeListener(listener: (String) -> Unit) {
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(p0: Editable?) {
                listener(editText.text.toString())
            }

        })
    }

    var textGravity: Int
        get() = editText.gravity
        set(gravity) {
            editText.gravity = gravity
        }

    /** A string resource drawn as the title above the field; 0 until one is set. */
    var title: Int = 0
        set(res) {
            field = res
            titleText = context.getString(res)
        // Uses measuredWidth as it is at this moment; onSizeChanged replaces the rect whenever the
        // size changes.
        titleRect.set(ResourceUtils.dpToPxFloat(8), 0f, measuredWidth - ResourceUtils.dpToPxFloat(8), ResourceUtils.dpToPxFloat(24))
        requestLayout()
        invalidate()
        }

    /**
     * res is a colour resource id; the call redraws so the new colour shows.
     */
    fun setTitleColor(res: Int) {
        titlePaint.color = ResourceUtils.getColor(context, res)
        invalidate()
    }

    fun setTitleTextAlign(align: Paint.Align) {
        // Takes effect on the next draw, and only LEFT and RIGHT show the title.
        titlePaint.textAlign = align
    }


}
