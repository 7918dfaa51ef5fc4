/*
 * Draws a red badge with square top corners and rounded bottom ones, holding a centered white
 * percent label. onMeasure fixes the size and sets the rectangle that onDraw fills;
 * setDiscountText stores the label and invalidates so the view redraws.
 */
package ir.mimelin.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.TextPaint
import android.view.View
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.dp
import ir.mimelin.android.utils.dpFloat
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.R

class DiscountView(context: Context) : View(context) {

    private val cornerRadius = 18.dpFloat

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val bounds = RectF()

    private val fullBounds = RectF()

    private val backgroundPath = Path()

    private val clipPath = Path()

    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var discountText = ""

    private val textColor = context.getColorCompat(R.color.white)

    private val backgroundColor = context.getColorCompat(R.color.red)

    init {

        backgroundPaint.run {
            color = backgroundColor
            style = Paint.Style.FILL
        }
        textPaint.run {
            textSize = 12.dpFloat
            color = textColor
            typeface = FontUtils.getTypeface(context)
            textAlign = Paint.Align.CENTER
        }

        strokePaint.run {
            color = backgroundColor
            alpha = 180
            style = Paint.Style.STROKE
            strokeWidth = 3.dpFloat
        }
    }

    fun setDiscountText(discountValue: String) {
        // Adds a space and a percent sign: "20" becomes "20 %".
        discountText = String.format("%s %s", discountValue, "%")
        invalidate()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas?) {
        // Both paths are reused across draws, so they are reset first or earlier shapes would pile
        // up.
        backgroundPath.reset()
        clipPath.reset()
        // Radii go in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only the
        // bottom corners curve.
        backgroundPath.addRoundRect(
            bounds, floatArrayOf(
                0f, 0f, 0f, 0f, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius
            ), Path.Direction.CW
        )

        canvas?.drawPath(backgroundPath, backgroundPaint)

        // Ascent is negative: with ascent -11 and descent 3 this is -4, moving the baseline 4
        // below centerY so the glyphs sit centered.
        val textOffset = (textPaint.descent() + textPaint.ascent()) / 2
        canvas?.drawText(
            discountText,
            bounds.centerX(),
            bounds.centerY() - textOffset,
            textPaint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Parent specs are ignored; the size is always exactly 42dp by 44dp.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(42.dp, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(44.dp, MeasureSpec.EXACTLY)
        )

        // Inset 3dp on each side and 4dp above the bottom of the measured size.
        bounds.set(
            3.dpFloat, 0f,
            39.dpFloat, 40.dpFloat
        )

        fullBounds.set(0f, 0f, 42.dpFloat, 44.dpFloat)
    }
}
