/*
 * Builds a MaterialButton in code from one of several style attributes and then overrides its look
 * with app resources. The constructor passes buttonType as the default style attribute. init sets
 * a wrap-content × 36 dp layout and runs applyStyle, which sets padding, a fresh view id, text,
 * bold font, corner radius and the colours for each style.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.os.Build
import android.view.View
import android.view.ViewGroup

import com.google.android.material.button.MaterialButton

import ir.mimelin.android.R

import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.ResourceUtils

open class HSButton(context: Context, buttonType: Int, textRes: Int) :
    MaterialButton(context, null, buttonType) {

    /**
     * Initialised from the constructor before init runs, which applyStyle relies on when init
     * calls it.
     */
    private var buttonType = buttonType

    private var textRes = textRes

    init {
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ResourceUtils.dpToPx(36))
        applyStyle()
    }

    /**
     * Each call gives the button a newly generated id. A style not matched below keeps only the
     * shared settings.
     */
    fun applyStyle() {
        val sp22 = context.resources.getDimensionPixelSize(R.dimen._22sdp)
        setPadding(sp22, 0, sp22, 0)
        id = View.generateViewId()
        // 0 means no text resource, so any existing text is left as it is.
        if (textRes != 0)
            setText(textRes)
        typeface = FontUtils.getBoldTypeface(context)
        setCornerRadiusResource(R.dimen.radius3_0)
        when (buttonType) {
            // Both SDK branches set the same white tint.
            R.attr.buttonStyleGreen, R.attr.buttonStyleRed -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                    backgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.color_white))
                else
                    backgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.color_white))
                setTextColor(ResourceUtils.getColor(context, R.color.color_button_text))
            }
            R.attr.buttonStyle -> {
                setRippleColorResource(R.color.color_primary)
                setTextColor(ResourceUtils.getColor(context, R.color.color_primary_text))
                setStrokeColorResource(R.color.color_primary_stroke)
                // strokeWidth is in pixels, so 5 is not scaled by screen density.
                strokeWidth = 5
            }
            R.attr.buttonStyleGrey -> {
                setRippleColorResource(R.color.color_ripple_grey)
                setTextColor(ResourceUtils.getColor(context, R.color.color_text_dark_grey_body))
            }
        }
    }

    /**
     * color is a colour resource id that is resolved here, not a colour value.
     */
    fun setBackColor(color: Int) {
        backgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, color))
    }

}
