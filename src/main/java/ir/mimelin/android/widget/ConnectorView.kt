/*
 * Draws a thin grey connector: a curve across the middle that bows up toward the top edge, with
 * two short strokes at the left end that form a left-pointing arrowhead. onMeasure fixes the
 * height at 8dp and leaves the width to the parent, and onDraw rebuilds the curve from the
 * measured size on every draw.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View
import ir.mimelin.android.utils.dp
import ir.mimelin.android.utils.ResourceUtils.dpToPxFloat as dpFloat
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.R

class ConnectorView constructor(private val c: Context, context: Context?) : View(context) {

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path: Path

    init {
        paint.color = c.getColorCompat(R.color.grey_9)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = dpFloat(1)
        paint.strokeCap = Paint.Cap.ROUND

        path = Path()

        id = View.generateViewId()
    }


    /**
     * Example: at 100x8px the curve runs from (0,4) to (100,4) with its control point at (50,
     * 1dp), and the arrow strokes reach (4dp,0) and (4dp,8).
     */
    public override fun onDraw(canvas: Canvas?) {
        val width: Float = measuredWidth.toFloat()
        val height: Float = measuredHeight.toFloat()

        path.reset()
        path.moveTo(0f, height / 2f)
        path.quadTo(width / 2f, dpFloat(1), width, height / 2f)

        canvas?.drawPath(path, paint)

        canvas?.drawLine(0f, height / 2f, dpFloat(4), 0f, paint)
        canvas?.drawLine(0f, height / 2f, dpFloat(4), height, paint)

    }

    /**
     * Only the height spec is replaced, so a 0-width constraint can still stretch the view.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(8.dp, MeasureSpec.EXACTLY)
        )
    }

}
