/*
 * Resource lookups that accept a null context by substituting Base.get(), plus dp-to-pixel
 * conversions that use the system display density.
 */
package ir.mimelin.android.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.mitavo.sundatepicker.components.DateItem
import ir.mimelin.android.Base
import kotlin.math.roundToInt

/**
 * Colors, drawables and dp sizes. Sizes use the screen density; a null context falls back to the
 * application's.
 */
object ResourceUtils {

    fun getColor(context: Context?, id: Int): Int = ContextCompat.getColor(context ?: Base.get(), id)

    fun getDrawable(context: Context?, id: Int): Drawable? = ContextCompat.getDrawable(context ?: Base.get(), id)

    fun tintDrawable(drawable: Drawable?, color: Int) {
        drawable ?: return
        // mutate() keeps the tint from spreading to other drawables that share this one's constant
        // state.
        DrawableCompat.setTint(DrawableCompat.wrap(drawable).mutate(), color)
    }

    /**
     * Rounds to the nearest pixel: at density 2.75, 10 dp is 27.5 and becomes 28.
     */
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    fun dpToPxFloat(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density

    fun dpToPxFloat(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    /** A Persian date as year/month/day, e.g. 1402/05/09. */
    fun formatDate(date: DateItem): String = String.format(java.util.Locale.US, "%d/%02d/%02d", date.year, date.month, date.day)
}
