/*
 * Shows a small centred text label with a thin rounded border in the text-second colour. The label
 * starts invisible and clickable, and it shows the edit_item string. onSizeChanged sizes the
 * border rectangle, and onDraw paints it before the text.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.FontRes
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.R

/**
 * context supplies the label string and the border colour. textContext goes only to HSTextView.
 */
class PassengerBorderTextView(context: Context, textContext: Context, @FontRes fonts: Int, textSize: Float, @ColorRes textColor: Int)
    : HSTextView(textContext, fonts, textSize, textColor) {

    val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    val rect = RectF()

    init {
        id = View.generateViewId()
        // INVISIBLE rather than GONE, so the label still takes its place in the layout before it
        // is shown.
        visibility = View.INVISIBLE
        setText(context.getString(R.string.edit_item))
        ViewUtils.setPaddingDp(this, 8, 4, 8, 4)

        gravity = Gravity.CENTER

        borderPaint.color = ResourceUtils.getColor(context, R.color.color_text_second)
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = 1f

        ViewUtils.applyClickEffect(this)

        isClickable = true
    }


    override fun onDraw(canvas: Canvas?) {
        // The border is drawn before super.onDraw, so the text lands on top of it.
        canvas?.drawRoundRect(rect, ResourceUtils.dpToPxFloat(4), ResourceUtils.dpToPxFloat(4), borderPaint)
        super.onDraw(canvas)
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The 1px inset keeps the 1px stroke, which is centred on the path, inside the view. For
        // example, a 100×40 view gets a rect from (1,1) to (99,39).
        rect.set(1f, 1f, w - 1f, h - 1f)
    }
}
