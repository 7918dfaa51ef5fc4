/*
 * A clickable row showing a bold title over a smaller subtitle, with a 24dp tinted icon beside
 * them. The constructor builds the views once. setValues fills all three and picks their colors,
 * while setValue later swaps only the subtitle text. The three child views are public, so callers
 * can also style them directly.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import ir.mimelin.android.R
import ir.mimelin.android.helper.LayoutHelper
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ResourceUtils.getColor as resolveColor
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.utils.ViewUtils.setPaddingDp
import org.jetbrains.anko.textColor

class FilterItemView(context: Context) : LinearLayout(context) {
    val titleView: TextView
    val subtitleView: TextView
    val logoView: ImageView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        setPaddingDp(this, 0, 0, 24, 0)
        // If applyClickEffect throws, the exception is dropped, and because isClickable is set
        // inside the same block, the row is then left neither with the effect nor marked
        // clickable.
        try {
            ViewUtils.applyClickEffect(this)
            isClickable = true
        } catch (e: Exception) {
        }

        titleView = TextView(context).apply {
            setTextColor(resolveColor(context, R.color.white))
            typeface = FontUtils.getBoldTypeface(context)
            gravity = Gravity.RIGHT
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            // Both text lines are drawn at 80% opacity over their color.
            alpha = .8f
        }
        subtitleView = TextView(context).apply {
            setTextColor(resolveColor(context, R.color.white))
            alpha = .8f
            typeface = FontUtils.getTypeface(context)
            gravity = Gravity.RIGHT
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
        }
        logoView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            // This is the default tint; setValues replaces it, using the given color when one is
            // passed.
            setColorFilter(resolveColor(context, R.color.colorTextSecondary))
        }

        // Title and subtitle stack in a vertical column that takes the row's full width, and the
        // icon is added after it.
        LinearLayout(context).apply {
            orientation = VERTICAL
            gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
            addView(
                    titleView, LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            )
            )
            addView(
                    subtitleView, LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            )
            )
        }.also {
            addView(it, LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()))
        }


        addView(logoView, LayoutHelper.createLinear(24, 24, Gravity.RIGHT or Gravity.CENTER_VERTICAL).apply {
            // Leaves an 8dp gap between the text column and the icon.
            leftMargin = ResourceUtils.dpToPx(8)
        })
    }

    /**
     * Only the text changes, with null shown as empty; visibility is left as setValues set it, so
     * a subtitle hidden there by an empty string stays hidden.
     */
    fun setValue(subtitle: CharSequence?) {
        subtitleView.text = subtitle ?: ""
    }

    fun setValues(@StringRes titleRes: Int, subtitle: String, @DrawableRes logoRes: Int,
            @ColorRes color: Int = 0) {
        titleView.text = context.getString(titleRes)
        subtitleView.text = subtitle
        // An empty subtitle hides the view. A non-empty one makes it visible again, so a reused
        // view shows the new text.
        subtitleView.visibility = if (subtitle == "") View.GONE else View.VISIBLE
        context.apply {
            // A color of 0 means none was given, so the text falls back to white and the icon tint
            // to colorTextSecondary. Any other value tints the title, subtitle and icon alike. For
            // example, setValues(t, "x", logo) gives white text with a colorTextSecondary icon.
            titleView.textColor = resolveColor(this, if (color == 0) R.color.white else color)
            subtitleView.textColor =
                    resolveColor(
                            this,
                            if (color == 0) R.color.white else color
                    )
            logoView.setImageDrawable(ResourceUtils.getDrawable(this, logoRes))
            logoView.setColorFilter(
                    resolveColor(
                            this,
                            if (color == 0) R.color.colorTextSecondary else color
                    )
            )
        }
    }
}
