package ir.mimelin.android.widget

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

/**
 * The app's text view: a font resource, a text size in sp and a colour resource given at
 * construction. An id that is not a font (callers pass style or attr ids too) keeps the default
 * typeface.
 */
open class HSTextView(context: Context) : AppCompatTextView(context) {

    // an id of its own, as the rows that place it with a ConstraintSet need (HSButton does the same)
    init {
        id = generateViewId()
    }

    constructor(context: Context, fontRes: Int, textSize: Float, colorRes: Int) : this(context) {
        try {
            ResourcesCompat.getFont(context, fontRes)?.let { typeface = it }
        } catch (e: Resources.NotFoundException) {
        }
        setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize)
        setTextColor(ContextCompat.getColor(context, colorRes))
    }

    /** Puts the drawable at the right end of the text. */
    fun setRightDrawable(@DrawableRes drawableRes: Int) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0)
    }
}
