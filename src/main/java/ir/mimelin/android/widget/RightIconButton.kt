/*
 * Builds a compact label button in code. The init block fixes its font, size, padding and
 * end-aligned text, and setValues fills in the text and a tinted icon drawn after it.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.dp

/** A tappable label with its icon at the right, e.g. an info link. */
class RightIconButton(context: Context) : AppCompatTextView(context) {

    init {
        gravity = Gravity.CENTER_VERTICAL or Gravity.END
        typeface = FontUtils.getTypeface(context)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        compoundDrawablePadding = 8.dp
        setPadding(8.dp, 8.dp, 8.dp, 8.dp)
        isClickable = true
    }

    /** textColor and iconColor are colour resources. */
    fun setValues(iconRes: Int, text: String, textColor: Int, iconColor: Int) {
        this.text = text
        setTextColor(ContextCompat.getColor(context, textColor))
        // mutate() gives this view its own drawable state, so the tint set next does not spread to
        // other uses of the same resource.
        val icon = ContextCompat.getDrawable(context, iconRes)?.mutate()
        icon?.setTint(ContextCompat.getColor(context, iconColor))
        // The icon goes in the right slot at its intrinsic size; a null icon leaves text only.
        setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null)
    }
}
