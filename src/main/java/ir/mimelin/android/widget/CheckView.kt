/*
 * Draws a fixed 44dp square check indicator: a filled rounded rectangle in fillColor with an icon
 * drawable on top. The icon's tint switches between normalIconColor and checkedIconColor according
 * to checked. onSizeChanged sets up the background and icon rectangles that onDraw later paints.
 * The setters only update state and call invalidate, so colors and the check state take effect on
 * the next draw, not at once.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.view.View

import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.R

class CheckView(context: Context): View(context) {

    /**
     * Nullable because the resource lookup returns a nullable value; every use goes through a safe
     * call, so a missing icon just leaves the background drawn.
     */
    var icon: Drawable?
    val paint: Paint
    val backgroundBounds: RectF
    val iconBounds: Rect
    var checked: Boolean = false

    var fillColor: Int = 0
    var normalIconColor: Int = 0
    var checkedIconColor: Int = 0

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundBounds = RectF()
        iconBounds = Rect()
        icon = ResourceUtils.getDrawable(context, R.drawable.icon_check_circle)
        fillColor = ResourceUtils.getColor(context, R.color.gray_300)
        normalIconColor = ResourceUtils.getColor(context, R.color.white)
        checkedIconColor = ResourceUtils.getColor(context, R.color.colorAccent)
        icon?.setColorFilter(normalIconColor, PorterDuff.Mode.SRC_ATOP)
        paint.color = fillColor
        paint.style = Paint.Style.FILL
    }

    override fun onDraw(canvas: Canvas?) {
        Logger.log("CHECK_TEST: 2 $checked")
        paint.color = fillColor
        // The tint is reapplied on every draw, so a drawable swapped in by setIconDrawable, or new
        // colors from setIconColors, pick up the right tint without extra work.
        icon?.setColorFilter(if (checked) checkedIconColor else normalIconColor, PorterDuff.Mode.SRC_ATOP)

        canvas?.drawRoundRect(backgroundBounds, ResourceUtils.dpToPxFloat(24), ResourceUtils.dpToPxFloat(24), paint)
        if (canvas != null) icon?.draw(canvas)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Ignores the parent's constraints and always asks for an exact 44dp by 44dp size.
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(ResourceUtils.dpToPx(44), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(ResourceUtils.dpToPx(44), View.MeasureSpec.EXACTLY))
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        backgroundBounds.set(0F, 0F, w.toFloat(), h.toFloat())
        backgroundBounds.inset(ResourceUtils.dpToPxFloat(1), ResourceUtils.dpToPxFloat(1))
        // The icon box runs from 10dp to 34dp on both axes: a 24dp icon centred in the 44dp view
        // with 10dp on each side.
        iconBounds.set(ResourceUtils.dpToPx(10), ResourceUtils.dpToPx(10), ResourceUtils.dpToPx(34), ResourceUtils.dpToPx(34))
        icon?.bounds = iconBounds
    }

    /**
     * A resource id of 0 is ignored; a new drawable gets the current iconBounds at once, since
     * onSizeChanged will not run again just because the icon changed.
     */
    fun setIconDrawable(iconRes: Int) {
        Logger.log("CHECK_TEST: 3 iconRes=$iconRes")
        if (iconRes != 0) {
            icon = ResourceUtils.getDrawable(context, iconRes)
            icon?.bounds = iconBounds
            invalidate()
        }
    }

    fun setIconColors(normalColorRes: Int, checkedColorRes: Int) {
        normalIconColor = ResourceUtils.getColor(context, normalColorRes)
        checkedIconColor = ResourceUtils.getColor(context, checkedColorRes)
        invalidate()
    }

    fun setBgColor(bg: Int) {
        fillColor = ResourceUtils.getColor(context, bg)
        invalidate()
    }

    fun setCheck(value: Boolean) {
        checked = value
        Logger.log("CHECK_TEST: 2 $checked")
        invalidate()
    }
}
