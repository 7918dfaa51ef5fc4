/*
 * Lays out the healthy-insurance screen in code, with the same structure as the disasters screen.
 * A colorPrimary toolbar sits on top, a full-size container is pushed below it by the toolbar
 * height, and a 3 dp shadow strip is drawn over the container's top edge. Unlike DisastersView,
 * the root layout is not given a generated id.
 */
package ir.mimelin.android.ui.evrato.insurance.healthy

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

class HealthyView : FrameLayout {
    val mToolbar: CustomToolbar
    val mToolbarShadow: View
    val mToolbarParent: FrameLayout

    val mContainer: FrameLayout

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        mToolbar = CustomToolbar(context)
        val typedValue = TypedValue()
        val colorAttr = R.attr.colorPrimary
        val colorArr = context.obtainStyledAttributes(typedValue.data, intArrayOf(colorAttr))
        val pColor = colorArr.getColor(0, 0)
        colorArr.recycle()
        mToolbar.setBackgroundColor(pColor)
        mToolbar.elevation = 0F
        mToolbarShadow = View(context).apply {
            setBackgroundResource(R.drawable.toolbar_shadow)
        }
        mToolbarParent = FrameLayout(context)
        mContainer = FrameLayout(context).apply {
            // HealthyActivity loads its root fragment into this id.
            id = R.id.container
        }
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.getToolbarHeight(context))
        mToolbarParent.addView(mToolbar, params)
        addView(mToolbarParent, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.getToolbarHeight(context)))
        addView(mContainer, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            topMargin = ViewUtils.getToolbarHeight(context)
        })
        // Added after the container so the shadow sits on top of the page content.
        addView(mToolbarShadow, LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ResourceUtils.dpToPx(3)
        ).apply { topMargin = ViewUtils.getToolbarHeight(context) })
    }
}
