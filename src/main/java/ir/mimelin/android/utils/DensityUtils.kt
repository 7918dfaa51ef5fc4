package ir.mimelin.android.utils

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import kotlin.math.roundToInt

/**
 * Density conversions and drawing helpers for places that can't hold styled views (home-screen widgets).
 */
object DensityUtils {

    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    /**
     * Draws text with the font resource fontRes into a width x height bitmap (RemoteViews can't set a
     * typeface). Sizes are dp, textSize is sp; the text starts padding dp from the right edge.
     */
    fun createTextBitmap(
        context: Context,
        text: String,
        width: Int,
        height: Int,
        textSize: Int,
        color: Int,
        fontRes: Int,
        padding: Int
    ): Bitmap {
        val metrics = context.resources.displayMetrics
        val bitmap = Bitmap.createBitmap(dpToPx(width.toFloat()), dpToPx(height.toFloat()), Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            this.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat(), metrics)
            typeface = ResourcesCompat.getFont(context, fontRes)
            textAlign = Paint.Align.RIGHT
        }
        val y = bitmap.height / 2f - (paint.descent() + paint.ascent()) / 2f
        Canvas(bitmap).drawText(text, bitmap.width - dpToPx(padding.toFloat()).toFloat(), y, paint)
        return bitmap
    }

    /** Shows a dialog holding view and returns it. */
    fun showDialog(activity: Activity, view: View): Dialog? =
        AlertDialog.Builder(activity).setView(view).create().also { it.show() }
}
