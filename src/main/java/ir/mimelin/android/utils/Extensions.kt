package ir.mimelin.android.utils

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout

/** dp to px. */
val Int.dp: Int
    get() = ResourceUtils.dpToPx(this)

val Int.dpFloat: Float
    get() = ResourceUtils.dpToPxFloat(this)

fun Context.getColorCompat(id: Int): Int = ResourceUtils.getColor(this, id)

fun Context.drawable(id: Int): Drawable? = if (id == 0) null else ResourceUtils.getDrawable(this, id)

/** The drawable that the theme attribute attr points at. */
fun Context.styleAttribute(attr: Int): Drawable? {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return if (value.resourceId != 0) drawable(value.resourceId) else null
}

val Context.statusBarHeight: Int
    get() {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 24.dp
    }

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/** Enabled views are opaque, disabled ones half transparent. */
fun View.enable() {
    isEnabled = true
    alpha = 1f
}

fun View.disable() {
    isEnabled = false
    alpha = 0.5f
}

/** Padding in dp. */
fun View.setPaddingDp(left: Int, top: Int, right: Int, bottom: Int) = ViewUtils.setPaddingDp(this, left, top, right, bottom)

/** Turns the view from one angle to another (degrees). */
fun View.rotate(from: Float, to: Float) {
    ObjectAnimator.ofFloat(this, View.ROTATION, from, to).setDuration(200).start()
}

fun EditText.applyCursorColor(colorId: Int) {
    val color = ResourceUtils.getColor(context, colorId)
    if (Build.VERSION.SDK_INT >= 29) textCursorDrawable?.mutate()?.setTint(color)
    highlightColor = color
}

/** Corner radius of the outlined box, px. */
var TextInputLayout.radius: Int
    get() = boxCornerRadiusTopStart.toInt()
    set(value) = value.toFloat().let { setBoxCornerRadii(it, it, it, it) }

/** A price with its unit, for an amount in toman. */
fun Int.toSpannable(): CharSequence = ViewUtils.toSpannable(toString())

/** The formatted amount in bold. */
fun String.toBoldSpannable(): CharSequence {
    val text = SpannableString(PriceFormatter.format(this))
    text.setSpan(StyleSpan(Typeface.BOLD), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    return text
}
