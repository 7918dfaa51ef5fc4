/*
 * Builds FrameLayout and LinearLayout params from dp values. Sizes go through size, which rounds
 * up, and margins go through margin, which truncates.
 */
package ir.mimelin.android.helper

import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import ir.mimelin.android.utils.ResourceUtils
import kotlin.math.ceil

/**
 * Layout params for views built in code. Widths, heights and margins are dp; matchParent() and
 * wrapContent() pass through unchanged.
 */
object LayoutHelper {

    /**
     * MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative, so size passes them through
     * unconverted.
     */
    fun matchParent(): Int = FrameLayout.LayoutParams.MATCH_PARENT

    fun wrapContent(): Int = FrameLayout.LayoutParams.WRAP_CONTENT

    /**
     * The Int height is widened and handed to the Float overload, where all frame params are
     * built.
     */
    fun createFrame(
        width: Int, height: Int, gravity: Int = Gravity.NO_GRAVITY,
        leftMargin: Float = 0f, topMargin: Float = 0f, rightMargin: Float = 0f, bottomMargin: Float = 0f
    ): FrameLayout.LayoutParams = createFrame(width, height.toFloat(), gravity, leftMargin, topMargin, rightMargin, bottomMargin)

    /**
     * For example, at density 2.625, 10dp becomes ceil(26.25) = 27px.
     */
    fun createFrame(
        width: Int, height: Float, gravity: Int = Gravity.NO_GRAVITY,
        leftMargin: Float = 0f, topMargin: Float = 0f, rightMargin: Float = 0f, bottomMargin: Float = 0f
    ): FrameLayout.LayoutParams = FrameLayout.LayoutParams(size(width.toFloat()), size(height), gravity).apply {
        setMargins(margin(leftMargin), margin(topMargin), margin(rightMargin), margin(bottomMargin))
    }

    /**
     * -1 is LinearLayout's own no-gravity value, so the default leaves placement to the parent.
     */
    fun createLinear(width: Int, height: Int, gravity: Int = -1): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(size(width.toFloat()), size(height.toFloat())).apply { this.gravity = gravity }

    fun createLinear(width: Int, height: Float): LinearLayout.LayoutParams =
        LinearLayout.LayoutParams(size(width.toFloat()), size(height))

    /** dp to px; a size above 0 is at least 1px, negative constants stay. */
    private fun size(dp: Float): Int = if (dp < 0) dp.toInt() else ceil(ResourceUtils.dpToPxFloat(dp)).toInt()

    /**
     * Truncates: at density 1.5, 1dp gives 1px from 1.5, and at density 1, 0.5dp gives 0px where
     * size would give 1px.
     */
    private fun margin(dp: Float): Int = ResourceUtils.dpToPxFloat(dp).toInt()
}
