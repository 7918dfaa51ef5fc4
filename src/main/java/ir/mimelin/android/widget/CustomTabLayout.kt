/*
 * Extends TabLayout so that, on creation, its background becomes a solid ColorDrawable in the
 * current theme's colorPrimary, as looked up by TextUtils.getThemeColor.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet

import com.google.android.material.tabs.TabLayout
import ir.mimelin.android.R

import ir.mimelin.android.utils.TextUtils

class CustomTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TabLayout(context, attrs, defStyleAttr) {

    init {
        applyPrimaryBackground()
    }

    private fun applyPrimaryBackground() {
        val color = TextUtils.getThemeColor(context, R.attr.colorPrimary)
        background = ColorDrawable(color)
    }
}
