/*
 * Builds the disasters screen's layout in code. A toolbar coloured with the theme's colorPrimary
 * sits in its own parent at the top, a content container fills the rest below it, and a 3 dp
 * shadow strip lies over the container's top edge. All three offsets use
 * ViewUtils.getToolbarHeight, so the container and the shadow start exactly where the toolbar
 * ends.
 */
package ir.mimelin.android.ui.evrato.insurance.disasters

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import ir.mimelin.android.R
import ir.mimelin.android.widget.CustomToolbar
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils

class DisastersView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val mToolbar: CustomToolbar
    val mToolbarShadow: View
    val mToolbarParent: FrameLayout

    val mContainer: FrameLayout

    init {
        id = View.generateViewId()
        mToolbar = CustomToolbar(context)
        val typedValue = TypedValue()
        val colorAttr = R.attr.colorPrimary
        val colorArr = context.obtainStyledAttributes(typedValue.data, intArrayOf(colorAttr))
        // Falls back to 0 when the attribute does not resolve to a colour.
        val pColor = colorArr.getColor(0, 0)
        colorArr.recycle()
        mToolbar.setBackgroundColor(pColor)
        // The toolbar's own elevation is removed; the separate shadow view draws the bottom edge
        // instead.
        mToolbar.elevation = 0F
        mToolbarShadow = View(context).apply {
            setBackgroundResource(R.drawable.toolbar_shadow)
        }
        mToolbarParent = FrameLayout(context)
        mContainer = FrameLayout(context).apply {
            // DisastersActivity places its navigation host into this container through this id.
            id = R.id.container
        }
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.getToolbarHeight(context))
        mToolbarParent.addView(mToolbar, params)
        addView(mToolbarParent, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.getToolbarHeight(context)))
        addView(mContainer, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            topMargin = ViewUtils.getToolbarHeight(context)
        })
        // Added last so it is drawn above the container's content.
        addView(mToolbarShadow, LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ResourceUtils.dpToPx(3)
        ).apply { topMargin = ViewUtils.getToolbarHeight(context) })
    }
}
