/*
 * Styles a single-line text view as a field: it draws an underline along the bottom edge and a
 * tinted logo at the right end, beneath the text. The three mode setters change only the
 * underline's color and width and then invalidate, so the look switches on the next draw.
 */
package ir.mimelin.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity

import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.R

import org.jetbrains.anko.hintTextColor

@SuppressLint("ViewConstructor")
class ClickableTextView(context: Context, logoRes: Int, iconColor: Int) : HSTextView(context) {

    private val strokePaint: Paint
    private val logo: Drawable? = ResourceUtils.getDrawable(context, logoRes)
    private val bounds: RectF
    private val selectedColor: Int
    private val normalColor: Int
    private val errorColor: Int

    init {
        selectedColor = ResourceUtils.getColor(context, R.color.colorAccent)
        normalColor = ResourceUtils.getColor(context, R.color.gray_100)
        errorColor = ResourceUtils.getColor(context, R.color.red_500)
        bounds = RectF()
        strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = normalColor
            strokeWidth = ResourceUtils.dpToPxFloat(1)
        }

        // The 48dp right padding keeps the right-aligned text clear of the 24dp logo that
        // onSizeChanged places at the right edge.
        setPadding(ResourceUtils.dpToPx(8), ResourceUtils.dpToPx(8),
                ResourceUtils.dpToPx(48), ResourceUtils.dpToPx(8))
        typeface = FontUtils.getTypeface(context)
        setTextColor(ResourceUtils.getColor(context, R.color.gray_500))
        hintTextColor = ResourceUtils.getColor(context, R.color.colorAccent_50)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16F)
        gravity = Gravity.CENTER_VERTICAL or Gravity.RIGHT
        maxLines = 1
        ViewUtils.applyDefaults(this)
        // iconColor is read as a color resource id; 0 falls back to gray_200.
        logo?.setColorFilter(ResourceUtils.getColor(context, if (iconColor == 0) R.color.gray_200 else iconColor), PorterDuff.Mode.SRC_ATOP)
    }

    override fun onDraw(canvas: Canvas?) {
        // The underline and logo are drawn before super.onDraw, so the text paints over them. The
        // line sits 1dp above the bottom, so even a 2dp stroke centred on it ends at the bottom
        // edge.
        canvas?.apply {
            drawLine(0F, measuredHeight.toFloat() - ResourceUtils.dpToPxFloat(1), measuredWidth.toFloat(),
                    measuredHeight.toFloat() - ResourceUtils.dpToPxFloat(1), strokePaint)
            logo?.draw(this)
        }
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The logo box is 24dp square against the right edge, 12dp to 36dp from the top. For
        // example, at 2 px per dp and w = 300 it spans x 252..300 and y 24..72.
        logo?.setBounds(w - ResourceUtils.dpToPx(24), ResourceUtils.dpToPx(12), w, ResourceUtils.dpToPx(36))
        bounds.set(0F, 0F, w.toFloat(), h.toFloat())
        invalidate()
    }

    /**
     * Selected and error modes use a 2dp stroke and normal mode uses 1dp; apart from that the
     * modes differ only in color (accent, red, gray_100).
     */
    fun setSelectedMode() {
        strokePaint.apply {
            color = selectedColor
            strokeWidth = ResourceUtils.dpToPxFloat(2)
        }
        invalidate()
    }

    fun setNormalMode() {
        strokePaint.apply {
            color = normalColor
            strokeWidth = ResourceUtils.dpToPxFloat(1)
        }
        invalidate()
    }

    fun setErrorMode() {
        strokePaint.apply {
            color = errorColor
            strokeWidth = ResourceUtils.dpToPxFloat(2)
        }
        invalidate()
    }
}
