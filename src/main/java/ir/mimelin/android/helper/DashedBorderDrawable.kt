/*
 * Strokes a 1dp rounded rectangle in the divider color along the drawable's bounds, with a dash
 * pattern fixed when the drawable is built. Alpha and color filter go straight to the shared
 * paint.
 */
package ir.mimelin.android.helper

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import ir.mimelin.android.R
import ir.mimelin.android.utils.ResourceUtils

/**
 * A rounded border drawn in dashes of dashWidth dp.
 */
class DashedBorderDrawable(context: Context, dashWidth: Float) : Drawable() {

    /**
     * Dash and gap are both this length; for example, dashWidth 4 gives 4dp on and 4dp off.
     */
    private val dash = ResourceUtils.dpToPxFloat(dashWidth)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = ResourceUtils.dpToPxFloat(1)
        color = ResourceUtils.getColor(context, R.color.divider)
        pathEffect = DashPathEffect(floatArrayOf(dash, dash), 0f)
    }
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        // The stroke is centered on the path, so the rectangle is inset by half the stroke width
        // to keep the whole line inside the bounds.
        val half = paint.strokeWidth / 2
        rect.set(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half)
        val radius = ResourceUtils.dpToPxFloat(8)
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
