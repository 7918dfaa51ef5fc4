/*
 * Builds one tile of a row: a 52dp round backdrop with a 32dp icon centered on it, an optional
 * badge over its top-start area, and a centered title underneath. These are stacked vertically and
 * centered, with the theme's selectable ripple as background. The icon area and the badge share a
 * FrameLayout so the badge can overlap the icon. The setters only restyle or toggle these child
 * views. The backdrop and icon colors are applied as color filters on their drawables, while the
 * title color is looked up from a resource.
 */
package ir.mimelin.android.ui.useful

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat

import ir.mimelin.android.R
import ir.mimelin.android.widget.HSTextView

import ir.mimelin.android.helper.LayoutHelper
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.utils.ResourceUtils.dpToPx as dp
import ir.mimelin.android.utils.drawable
import ir.mimelin.android.utils.styleAttribute

@SuppressLint("ViewConstructor")
class EvratoRowItemView(context: Context) : LinearLayout(context) {

    private val iconContainer: FrameLayout
    private val iconBackground: ImageView
    private val iconView: ImageView
    private val titleView: HSTextView
    private val badgeView: ImageView

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // This is a process-wide switch that lets AppCompat load vector drawables from resources.
        // It is set again each time a tile is created.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        context.styleAttribute(android.R.attr.selectableItemBackground)
            .also { background = it }
        val layout = FrameLayout(context)
        iconContainer = FrameLayout(context)
        // The round drawable is tinted later by setIconBackColor, so the same shape can take any
        // color.
        iconBackground = ImageView(context).apply {
            setImageDrawable(context.drawable(R.drawable.round))
        }.also {
            iconContainer.addView(
                it,
                FrameLayout.LayoutParams(dp(52), dp(52))
            )
        }
        iconView = ImageView(context).also {
            iconContainer.addView(
                it,
                FrameLayout.LayoutParams(dp(32), dp(32)).apply {
                    gravity = Gravity.CENTER
                }
            )
        }

        layout.addView(
            iconContainer,
            LayoutHelper.createFrame(52, 52f, Gravity.CENTER, 0f, 1f, 0f, 0f)
        )
        // The badge starts hidden, and only setBadgeVisible(true) shows it.
        badgeView = ImageView(context).apply {
            setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_badge_new))
            visibility = View.GONE
        }.also {
            layout.addView(
                it, LayoutHelper.createFrame(
                    38,
                    20f,
                    Gravity.TOP or Gravity.START,
                    0f,
                    0f,
                    32f,
                    0f
                )
            )
        }
        addView(layout, LayoutHelper.createLinear(LayoutHelper.matchParent(), 55f))
        titleView = HSTextView(
            context,
            2131296264,
            14f,
            R.color.text
        ).also {
            // The title height is fixed at 24dp whatever the text; it is centered inside that box
            // with 8dp side margins.
            it.gravity = Gravity.CENTER
            addView(
                it,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, dp(24)
                ).apply {
                    leftMargin = dp(8)
                    rightMargin = dp(8)
                    topMargin = dp(8)
                }
            )
        }
    }

    fun setIcon(@DrawableRes icon: Int) {
        iconView.setImageDrawable(context.drawable(icon))
    }

    /**
     * Takes a color resource id and resolves it here, unlike setIconBackColor and setIconColor,
     * which take a color int that is already resolved.
     */
    fun setIconTitleColor(@ColorRes color: Int) {
        titleView.setTextColor(context.getColorCompat(color))
    }

    fun setIconBackColor(@ColorInt color: Int) {
        iconBackground.setColorFilter(color)
    }

    fun setIconColor(@ColorInt color: Int) {
        iconView.setColorFilter(color)
    }

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setBadgeVisible(visible: Boolean) {
        badgeView.visibility = if (visible) VISIBLE else GONE
    }
}
