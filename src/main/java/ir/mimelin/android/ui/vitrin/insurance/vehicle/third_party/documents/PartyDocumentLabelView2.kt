/*
 * Draws a centered label showing insurance_document_picker_previous_choices over a rounded
 * orange_dark background. The background rectangle follows the size reported to onSizeChanged.
 * onDraw fills that rectangle first and then hands off to HSTextView to draw the text, so the text
 * always appears above the fill.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.documents

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.Gravity

import ir.mimelin.android.R
import ir.mimelin.android.widget.HSTextView

import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils

class PartyDocumentLabelView2 constructor(context: Context, textStyle:Int, textSize:Float, defStyle: Int, fragment: VehiclePartyDocumentFragment, private val resourceContext:Context) : HSTextView(context,textStyle,textSize,defStyle) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Remains empty until the view is sized, so nothing is drawn behind the text before layout.
     */
    private val bounds = RectF()

    init {
        ViewUtils.applyDefaults(this)
        paint.color = ResourceUtils.getColor(resourceContext,R.color.orange_dark)
        text = resourceContext.getString(R.string.insurance_document_picker_previous_choices)
        gravity = Gravity.CENTER
    }

    override fun onDraw(canvas: Canvas?) {
        // Drawn before super.onDraw so the text stays visible; each corner is rounded by 4dp.
        canvas?.drawRoundRect(bounds,ResourceUtils.dpToPxFloat(4), ResourceUtils.dpToPxFloat(4),paint)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Updated on every resize; for example, a 280x100 px view gives the rectangle (0,0) to
        // (280,100).
        bounds.set(0f,0f,w.toFloat(),h.toFloat())
    }
}
