/*
 * Draws a fixed 200×40 dp two-option switch: a panel-coloured rounded background, a highlight pill
 * with a blurred shadow over one half, and the two bill type labels centred on the halves.
 * currentState picks the half the pill ends on. progress runs from 0 to 1 and slides the pill
 * there from the other half. Callers change state through setState or toggleState, which either
 * animate progress with an ObjectAnimator while the view is attached or jump it to 1. onDraw
 * rebuilds the pill rect from leftRect and rightRect on every frame, and the shadow bitmap is
 * blurred once on the first draw and then reused.
 */
package ir.mimelin.android.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.text.TextPaint
import android.view.View

import androidx.annotation.Keep

import ir.mimelin.android.R

import app.enums.GasBillIdType as BillType
import ir.mimelin.android.utils.ColorInterpolator
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ResourceUtils

class GasBillTypeView(context: Context) : View(context) {

    private val TAG = "GasBillTypeView"
    /**
     * Reused for two fills on every draw: onDraw sets it to the panel colour for the background
     * and then to highlightColor for the pill.
     */
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Used to paint the shape that gets blurred and to tint the alpha-only shadow bitmap when it
     * is drawn; init sets its alpha to 100.
     */
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val accentPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    private val backgroundRect = RectF()
    private val path = Path()

    /**
     * These sizes are fixed, and onMeasure forces exactly these dimensions whatever the parent
     * asks for.
     */
    private val viewHeight = ResourceUtils.dpToPxFloat(40)
    private val viewWidth = ResourceUtils.dpToPxFloat(200)

    private val backgroundColor = ResourceUtils.getColor(context, R.color.color_background_panel)
    private val highlightColor = ResourceUtils.getColor(context, R.color.color_highlight)
    private val trackColor = ResourceUtils.getColor(context, R.color.color_stroke_tab_layout)
    private val textColor = ResourceUtils.getColor(context, R.color.color_text_light_grey)

    private val cornerRadius = ResourceUtils.dpToPxFloat(5)
    /**
     * Built lazily on the first onDraw and kept for the life of the view; it is only assigned
     * while null, so it is never rebuilt.
     */
    private var shadowBitmap: Bitmap? = null

    /**
     * leftRect and rightRect are the two slots the pill moves between.
     */
    private var leftRect = RectF()
    private var rightRect = RectF()
    private var leftShadowRect = RectF()
    private var rightShadowRect = RectF()
    /**
     * Scratch rect for the pill, overwritten in each onDraw so no RectF is allocated per frame.
     */
    private var helperRect = RectF()

    /**
     * Tracks window attachment so that setState only starts an animation when the view is
     * attached.
     */
    private var attached = false

    /**
     * The two evaluators take the same pair of colours in swapped order. onDraw feeds both the
     * same progress, using rightColorEvaluator for the label of the current state and
     * leftColorEvaluator for the other label.
     */
    private val leftColorEvaluator = ColorInterpolator(textColor, trackColor)
    private val rightColorEvaluator = ColorInterpolator(trackColor, textColor)

    /**
     * Public var: assigning it directly bypasses setState, so no animation starts and progress
     * keeps its last value.
     */
    var currentState = BillType.SUBSCRIPTION_ID

    private var animator: ObjectAnimator? = null

    /**
     * Kept for ObjectAnimator, which finds setProgress by the name "progress" through reflection;
     * if a shrinker removed or renamed it, the animation would stop working.
     */
    @set:Keep
    var progress: Float = 1f
        set(value) {
            // An equal value returns early to skip a redundant invalidate; every real change
            // triggers one redraw.
            if (field == value) {
                return
            }
            field = value
            invalidate()
        }

    init {
        backgroundPaint.color = backgroundColor
        backgroundPaint.style = Paint.Style.FILL

        shadowPaint.style = Paint.Style.FILL
        shadowPaint.color = this@GasBillTypeView.highlightColor
        shadowPaint.alpha = 100

        accentPaint.color = highlightColor
        accentPaint.style = Paint.Style.FILL

        textPaint.color = textColor
        textPaint.textSize = ResourceUtils.dpToPxFloat(12)
        textPaint.typeface = FontUtils.getTypeface(context)
        textPaint.textAlign = Paint.Align.CENTER

        backgroundRect.set(
            0f, 0f, viewWidth.toFloat(),
            viewHeight.toFloat()
        )

        // With viewWidth at 200 dp, leftRect spans 4..96 dp and rightRect spans 104..196 dp, both
        // 4..36 dp tall, so the pill travels 100 dp and keeps a width of 92 dp.
        leftRect.set(
            ResourceUtils.dpToPxFloat(4), ResourceUtils.dpToPxFloat(4),
            ResourceUtils.dpToPxFloat(96), ResourceUtils.dpToPxFloat(36)
        )
        leftShadowRect.set(
            leftRect.left, leftRect.top + ResourceUtils.dpToPx(1),
            leftRect.right, leftRect.bottom + ResourceUtils.dpToPx(3)
        )
        rightRect.set(
            viewWidth - ResourceUtils.dpToPxFloat(96), ResourceUtils.dpToPxFloat(4),
            viewWidth - ResourceUtils.dpToPxFloat(4), ResourceUtils.dpToPxFloat(36)
        )
        rightShadowRect.set(
            rightRect.left, rightRect.top + ResourceUtils.dpToPxFloat(1),
            rightRect.right, rightRect.bottom + ResourceUtils.dpToPx(3)
        )

    }

    /**
     * The same state returns at once, so an animation in flight is neither restarted nor
     * cancelled. Otherwise the state flips first. Then either progress is animated from 0 to 1, or
     * any running animator is cancelled and progress snaps to 1 so the pill sits on the new half.
     */
    fun setState(type: BillType, animation: Boolean) {
        if (type == currentState)
            return
        currentState = type
        if (attached && animation) {
            animateProgress()
        } else {
            cancelAnimation()
            progress = 1f
        }
    }

    /**
     * Any state other than SUBSCRIPTION_ID switches to SUBSCRIPTION_ID. It always asks for
     * animation, which setState drops when the view is detached.
     */
    fun toggleState() {
        setState(if (currentState == BillType.SUBSCRIPTION_ID) BillType.BILL_ID else BillType.SUBSCRIPTION_ID, true)
    }

    /**
     * Cancels the previous animator before replacing it, so two animators never write progress at
     * once. Each run restarts at 0 and lasts 300 ms, even mid-slide, so a quick second toggle
     * first jumps the pill to the half it was heading for.
     */
    fun animateProgress() {
        animator?.cancel()
        animator = ObjectAnimator.ofFloat(this, "progress", *floatArrayOf(0f, 1f))
        animator?.duration = 300
        animator?.start()
    }

    fun cancelAnimation() {
        animator?.cancel()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
    }

    /**
     * Draws in a fixed order (background, shadow, pill, then both labels) so the labels sit on top
     * of the pill.
     */
    override fun onDraw(canvas: Canvas?) {
        path.reset()

        // Reset on each frame because the same paint ends the previous draw set to highlightColor.
        backgroundPaint.color = backgroundColor
        canvas?.drawRoundRect(backgroundRect, cornerRadius, cornerRadius, backgroundPaint)

        Logger.log("$TAG bgRect          =${backgroundRect.toShortString()} w = ${backgroundRect.width()} , h = ${backgroundRect.height()}")
        Logger.log("$TAG leftRectF       =${leftRect.toShortString()} w = ${leftRect.width()} , h = ${leftRect.height()}")
        Logger.log("$TAG leftShadowRectF =${leftShadowRect.toShortString()} w = ${leftShadowRect.width()} , h = ${leftShadowRect.height()}")
        Logger.log("$TAG rightRectF      =${rightRect.toShortString()} w = ${rightRect.width()} , h = ${rightRect.height()}")
        Logger.log("$TAG rightShadowRectF=${rightShadowRect.toShortString()} w = ${rightShadowRect.width()} , h = ${rightShadowRect.height()}")

        backgroundPaint.color = highlightColor

        // ascent is negative, so subtracting half of descent + ascent moves the baseline down and
        // centres the glyphs vertically on the slot. Both slots share top and bottom, so one y
        // serves both labels.
        val y = rightRect.centerY() - 0.5f * (textPaint.descent() + textPaint.ascent())
        // The highlight slides between the two halves as progress goes from 0 to 1
        when (currentState) {
            // The pill moves from leftRect at progress 0 to rightRect at 1. At 0.5 its left edge
            // is 4 + 100 × 0.5 = 54 dp and its right edge is 96 + 50 = 146 dp.
            BillType.SUBSCRIPTION_ID -> {
                if (shadowBitmap == null) {
                    shadowBitmap = createBlurredBitmap(
                        shadowWidth,
                        shadowHeight
                    )
                }
                helperRect.set(
                    leftRect.left + (rightRect.left - leftRect.left) * progress,
                    rightRect.top,
                    leftRect.right + (rightRect.right - leftRect.right) * progress,
                    rightRect.bottom
                )
                // The ALPHA_8 bitmap is drawn in shadowPaint's colour at the pill's top-left
                // corner. It is 34 dp tall against the pill's 32 dp, so the shadow shows below the
                // pill.
                canvas?.drawBitmap(shadowBitmap!!, helperRect.left, helperRect.top, shadowPaint)
                canvas?.drawRoundRect(helperRect, cornerRadius, cornerRadius, backgroundPaint)
            }
            // Mirror of the branch above: progress 0 starts on rightRect and 1 lands on leftRect.
            BillType.BILL_ID -> {
                if (shadowBitmap == null) {
                    shadowBitmap = createBlurredBitmap(
                        shadowWidth,
                        shadowHeight
                    )
                }
                helperRect.set(
                    rightRect.left - (rightRect.left - leftRect.left) * progress,
                    leftRect.top,
                    rightRect.right - (rightRect.right - leftRect.right) * progress,
                    leftRect.bottom
                )
                Logger.log("$TAG , progress=$progress , state= ${currentState.name} , helperRect =${helperRect.toShortString()}")
                canvas?.drawBitmap(shadowBitmap!!, helperRect.left, helperRect.top, shadowPaint)
                canvas?.drawRoundRect(helperRect, cornerRadius, cornerRadius, backgroundPaint)
            }
            else -> {
            }
        }

        // The label of the current state gets the primary typeface and the other label gets the
        // secondary one. The SUBSCRIPTION_ID label sits over rightRect and the BILL_ID label over
        // leftRect, matching where each state's pill ends.
        textPaint.color =
            if (currentState == BillType.SUBSCRIPTION_ID)
                rightColorEvaluator.interpolate(progress)
            else
                leftColorEvaluator.interpolate(progress)

        textPaint.typeface =
            if (currentState == BillType.SUBSCRIPTION_ID)
                FontUtils.getTypeface(context)
            else
                FontUtils.getSecondaryTypeface(context)

        canvas?.drawText(
            BillType.SUBSCRIPTION_ID.namePersian,
            0,
            BillType.SUBSCRIPTION_ID.namePersian.length,
            rightRect.centerX(),
            y,
            textPaint
        )

        textPaint.color =
            if (currentState == BillType.BILL_ID)
                rightColorEvaluator.interpolate(progress)
            else
                leftColorEvaluator.interpolate(progress)

        textPaint.typeface =
            if (currentState == BillType.BILL_ID)
                FontUtils.getTypeface(context)
            else
                FontUtils.getSecondaryTypeface(context)

        canvas?.drawText(
            BillType.BILL_ID.namePersian,
            0, BillType.BILL_ID.namePersian.length,
            leftRect.centerX(),
            y,
            textPaint
        )
    }

    /**
     * Ignores both incoming specs and always measures to exactly viewWidth × viewHeight, truncated
     * to whole pixels.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(
                viewWidth.toInt(),
                MeasureSpec.EXACTLY
            ), MeasureSpec.makeMeasureSpec(viewHeight.toInt(), MeasureSpec.EXACTLY)
        )
    }

    // Draws a rounded rect into an alpha-only bitmap and blurs it to use as the highlight shadow
    fun createBlurredBitmap(width: Int, height: Int): Bitmap {
        // ALPHA_8 keeps one byte per pixel, which matches the U8 element the blur script is
        // created with below.
        var bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
        Logger.log("$TAG bitmap size=[${bitmap.width} , ${bitmap.height}]")
        var canvas = Canvas(bitmap)
        // The shape fills the whole bitmap at shadowPaint's alpha of 100; only alpha is stored.
        canvas.drawRoundRect(
            RectF(
                0f, 0f,
                width.toFloat(),
                height.toFloat()
            ), cornerRadius, cornerRadius, shadowPaint
        )
        var rs = RenderScript.create(context)
        var input = Element.U8(rs)
        var script = ScriptIntrinsicBlur.create(rs, input)

        // 25 is the largest radius that ScriptIntrinsicBlur accepts.
        script.setRadius(25f)

        var allocFrom = Allocation.createFromBitmap(rs, bitmap)
        // The script reads allocFrom and writes into a separate allocTo of the same type, and the
        // result is then copied back over the original bitmap.
        var allocTo = Allocation.createTyped(rs, allocFrom.type)

        script.setInput(allocFrom)
        script.forEach(allocTo)

        allocTo.copyTo(bitmap)
        Logger.log("$TAG bitmap size=[${bitmap.width} , ${bitmap.height}] ")
        // All RenderScript objects are released after each call, so every call pays the full setup
        // cost; onDraw makes the call only while shadowBitmap is null.
        rs.destroy()
        script.destroy()
        allocFrom.destroy()
        allocTo.destroy()
        return bitmap
    }

    /**
     * Declared after init but read only from onDraw, by which time every property initializer has
     * run; 92 dp matches the pill width.
     */
    private val shadowWidth = ResourceUtils.dpToPx(92)

    private val shadowHeight = ResourceUtils.dpToPx(34)

}
