/*
 * Builds a screen shell in code: a toolbar tinted with the theme's primary color at the top, a
 * content container below it, and a thin shadow strip over the container's top edge. Every
 * vertical offset reuses ViewUtils.getToolbarHeight, so the container and shadow start exactly
 * where the toolbar ends.
 */
package ir.mimelin.android.ui.evrato.flight.passengers.info

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils

import ir.mimelin.android.R
import ir.mimelin.android.widget.CustomToolbar

class SelectInformationView
@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    val mToolbar: CustomToolbar

    val mToolbarShadow: View

    val mToolbarParent: FrameLayout

    val mContainer: FrameLayout

    init {
        // The background comes from a one-entry styled-attribute lookup of colorPrimary, read at
        // index 0 with transparent as the fallback, and the TypedArray is recycled as soon as the
        // color is read. Elevation is zeroed so the toolbar casts no shadow of its own, leaving
        // that to mToolbarShadow.
        mToolbar = CustomToolbar(context).apply {
            val attrs = intArrayOf(R.attr.colorPrimary)
            val typedValue = TypedValue()
            context.obtainStyledAttributes(typedValue.data, attrs).let {
                val color = it.getColor(0, Color.TRANSPARENT)
                it.recycle()
                setBackgroundColor(color)
            }
            elevation = 0f
        }

        mToolbarShadow = View(context).apply {
            setBackgroundResource(R.drawable.toolbar_dropshadow)
        }

        mToolbarParent = FrameLayout(context)

        // The fixed id lets other code find or target this container through R.id.container.
        mContainer = FrameLayout(context).apply {
            id = R.id.container
        }

        FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewUtils.getToolbarHeight(context)
        ).let {
            mToolbarParent.addView(mToolbar, it)
        }

        FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewUtils.getToolbarHeight(context)
        ).let {
            addView(mToolbarParent, it)
        }

        FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            topMargin = ViewUtils.getToolbarHeight(context)
        }.let {
            addView(mContainer, it)
        }

        // This is added last, and FrameLayout draws later children on top, so the 3dp strip with a
        // toolbar-height top margin covers the container's first 3dp.
        FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtils.dpToPx(3),
        ).apply {
            topMargin = ViewUtils.getToolbarHeight(context)
        }.let {
            addView(mToolbarShadow, it)
        }
    }
}
