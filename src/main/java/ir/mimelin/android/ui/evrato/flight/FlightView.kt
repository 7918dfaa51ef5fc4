/*
 * Builds the flight screen layout in code. A toolbar sits inside its own FrameLayout at the top,
 * and a fragment container below it carries the id R.id.container. A 3dp shadow strip is placed at
 * the toolbar's height, over the container's top edge. The activity reaches the toolbar and its
 * parent through the public fields to change titles and to add its filter chip.
 */
package ir.mimelin.android.ui.evrato.flight

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import ir.mimelin.android.R
import ir.mimelin.android.widget.CustomToolbar
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils

class FlightView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyleAttr: Int = 0,
) : FrameLayout(context, attributeSet, defStyleAttr) {


    val mContainer: FrameLayout
    val mToolbar: CustomToolbar
    /**
     * Wraps the toolbar so that other views, such as the activity's filter chip, can be layered
     * over it.
     */
    val mToolbarParent: FrameLayout
    val mToolbarShadow: View

    init {
        // Get theme default color value
        val typedValue = TypedValue().data
        // colorPrimary from the theme paints the toolbar; getColor falls back to 0 (transparent)
        // if the attribute is missing.
        val typedArray = context.obtainStyledAttributes(typedValue, intArrayOf(R.attr.colorPrimary))
        val color = typedArray.getColor(0, 0)
        typedArray.recycle()

        mToolbar = CustomToolbar(context)
        mToolbar.setBackgroundColor(color)
        mToolbar.elevation = 0.0f

        mToolbarParent = FrameLayout(context)

        mToolbarShadow = View(context)
        mToolbarShadow.setBackgroundResource(R.drawable.flight_filter_shadow_drawable)

        mContainer = FrameLayout(context)
        // The activity loads its fragments into R.id.container, so this id is required.
        mContainer.id = (R.id.container)

        mToolbarParent.addView(
                mToolbar,
                LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.getToolbarHeight(context))
        )

        // The views are added in order, so the shadow, added last, draws over the top of the
        // container.
        addView(mToolbarParent, LayoutParams(LayoutParams.MATCH_PARENT, ViewUtils.getToolbarHeight(context)))
        addView(mContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            topMargin = ViewUtils.getToolbarHeight(context)
        })
        addView(
                mToolbarShadow,
                LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(3)).apply {
                    topMargin = ViewUtils.getToolbarHeight(context)
                }
        )
    }
}
