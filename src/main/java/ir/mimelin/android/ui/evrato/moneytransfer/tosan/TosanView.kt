/*
 * Builds the activity's root layout in code: a FrameLayout with a coloured toolbar at the top, a
 * content container below it and a 3dp shadow strip over the container's top edge. The toolbar
 * height and the top margins all use statusBarHeight, so the container and the shadow start
 * exactly where the toolbar ends. The container carries the fixed id R.id.container, which the
 * activity uses to place its navigation host.
 */
package ir.mimelin.android.ui.evrato.moneytransfer.tosan

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout

import ir.mimelin.android.R

import ir.mimelin.android.widget.CustomToolbar

import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.utils.statusBarHeight

class TosanView @JvmOverloads constructor(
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
        // Reads colorPrimary through the context's theme. getColor falls back to 0, a transparent
        // colour, if the attribute is missing, and the TypedArray is recycled right after the
        // read.
        val a = context.obtainStyledAttributes(typedValue.data, intArrayOf(R.attr.colorPrimary))
        val color = a.getColor(0, 0)
        a.recycle()
        mToolbar.setBackgroundColor(color)
        // Elevation is zeroed and the separate shadow strip draws the edge instead. Because
        // FrameLayout draws later children on top, the strip appears over the container.
        mToolbar.elevation = 0f

        mToolbarShadow = View(context)
        mToolbarShadow.setBackgroundResource(ir.mimelin.android.R.drawable.headermenu_shadow)

        mToolbarParent = FrameLayout(context)
        mContainer = FrameLayout(context)
        mContainer.id = R.id.container

        var layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, context.statusBarHeight)
        mToolbarParent.addView(mToolbar, layoutParams)
        addView(mToolbarParent, LayoutParams(LayoutParams.MATCH_PARENT, context.statusBarHeight))

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        layoutParams.topMargin = context.statusBarHeight
        addView(mContainer, layoutParams)

        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(3))
        layoutParams.topMargin = context.statusBarHeight
        addView(mToolbarShadow, layoutParams)

    }
}
