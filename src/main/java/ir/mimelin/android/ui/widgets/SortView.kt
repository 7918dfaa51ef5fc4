/*
 * Draws a white rounded card with a soft gray shadow and stacks clickable text rows inside it.
 * Each addItem call adds a 48dp row whose tag is reported to the listener on click. The shadow is
 * a blurred rounded-rect mask made with RenderScript and cached in cachedBitmap. Both addItem and
 * onSizeChanged clear the cache, so the next dispatchDraw builds it again at the current size.
 * onSizeChanged also sets the card bounds in rect, which dispatchDraw reads.
 */
package ir.mimelin.android.ui.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.Gravity
import android.widget.LinearLayout
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import ir.mimelin.android.helper.LayoutHelper
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.dpFloat as dpToFloat
import ir.mimelin.android.utils.dp
import ir.mimelin.android.utils.ResourceUtils.getColor
import ir.mimelin.android.utils.setPaddingDp
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.R
import ir.mimelin.android.widget.HSTextView

class SortView(context: Context) : LinearLayout(context) {

    interface OnItemClickListener {
        fun onItemClick(tag: String)
    }

    /**
     * Gray fill at alpha 80, used both to draw the mask shape and to tint the ALPHA_8 shadow
     * bitmap when it is drawn.
     */
    private val shadowPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Card bounds, set in onSizeChanged: inset 1dp on the left, top and right, and 4dp from the
     * bottom.
     */
    val rect: RectF = RectF()
    /**
     * A null value means dispatchDraw must rebuild the blurred shadow before drawing.
     */
    private var cachedBitmap: Bitmap? = null
    private val cornerRadius = 12.dpToFloat
    private var listener: OnItemClickListener? = null

    init {
        orientation = VERTICAL
        paint.color = Color.WHITE
        shadowPaint.style = Paint.Style.FILL
        shadowPaint.color = getColor(
                context,
                R.color.gray)
        shadowPaint.alpha = 80
        // The 4dp bottom padding keeps the rows out of the strip where the shadow shows below the
        // card.
        setPaddingDp(0, 0, 0, 4)
    }

    fun addItem(title: String, showArrow: Boolean, tag: String) {
        // Cleared because the new row changes the content the shadow has to match.
        cachedBitmap = null
        val textView = HSTextView(context, R.font.hs_thin, 14f, R.color.dark_blue)
        textView.tag = tag
        textView.text = title

        textView.setPaddingDp(24, 0, 56, 0)
        textView.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        if (showArrow) {
            textView.setRightDrawable(R.drawable.ic_arrow_down)
        }
        ViewUtils.applyRtl(textView)
        addView(textView,
                LayoutHelper.createLinear(LayoutHelper.matchParent(), 48))
        // The listener gets the tag as a String; clicks made before any listener is set are
        // dropped.
        textView.setOnClickListener { view ->
            listener?.onItemClick(view.tag as String)
        }
    }


    /**
     * Fills a rounded rect into a single-channel bitmap, blurs it with ScriptIntrinsicBlur at
     * radius 25 (the largest that intrinsic accepts), and copies the result back into the same
     * bitmap. The RenderScript objects are destroyed before returning.
     */
    private fun createBlurredBitmap(width: Int, height: Int): Bitmap {
        val holder = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
        Logger.log("FlightResultFragment bitmap size=[${holder.width} , ${holder.height}]")

        val c = Canvas(holder)
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        c.drawRoundRect(rect, cornerRadius, cornerRadius, shadowPaint)
        val rs = RenderScript.create(context)

        // U8 matches the one byte per pixel of the ALPHA_8 bitmap.
        val script = ScriptIntrinsicBlur.create(rs, Element.U8(rs))
        script.setRadius(25f)
        val input = Allocation.createFromBitmap(rs, holder)
        val outAlloc = Allocation.createTyped(rs, input!!.type)
        script.setInput(input)
        script.forEach(outAlloc)
        outAlloc.copyTo(holder)
        Logger.log("FlightResultFragment bitmap size=[${holder.width} , ${holder.height}] ")
        rs.destroy()
        script.destroy()
        input.destroy()
        outAlloc.destroy()

        return holder
    }

    /**
     * Draws the shadow, then the white card, then the children, so the rows sit on top. For
     * example, with a height of 100dp the bitmap is 96dp tall and drawn from y=4dp to 100dp, while
     * the card ends at 96dp, which leaves a 4dp shadow edge below it.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        if (cachedBitmap == null) {
            cachedBitmap = createBlurredBitmap(measuredWidth, measuredHeight - 4.dp)
        }
        canvas?.drawBitmap(cachedBitmap!!, 0f, 4.dpToFloat, shadowPaint)

        canvas?.drawRoundRect(rect, cornerRadius, cornerRadius,
                paint)
        super.dispatchDraw(canvas)
    }

    /**
     * Runs on every resize, so the cached shadow and the card bounds always follow the new size.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        cachedBitmap = null
        rect.set(1.dpToFloat, 1.dpToFloat, w - 1.dpToFloat,
                h - 4.dpToFloat)
    }

    /**
     * Keeps a single listener; a later call replaces the earlier one.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }
}
