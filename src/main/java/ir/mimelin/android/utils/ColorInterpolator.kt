/*
 * Blends two ARGB colors by a fraction clamped to 0..1, so 1.5 gives endColor and -0.2 gives
 * startColor.
 */
package ir.mimelin.android.utils

import android.animation.ArgbEvaluator

/**
 * Colors between startColor (fraction 0) and endColor (fraction 1).
 */
class ColorInterpolator(private val startColor: Int, private val endColor: Int) {
    private val evaluator = ArgbEvaluator()

    fun interpolate(fraction: Float): Int = evaluator.evaluate(fraction.coerceIn(0f, 1f), startColor, endColor) as Int
}
