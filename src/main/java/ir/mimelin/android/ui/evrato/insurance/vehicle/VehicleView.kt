/*
 * Builds the vehicle screen layout in code. A toolbar-height band holds the toolbar inside a
 * parent frame, which VehicleActivity also uses to overlay its action icon at the left. The
 * fragment container and a 3dp shadow strip both start one toolbar height down. The container's id
 * is what the activity uses when adding the NavHostFragment.
 */
package ir.mimelin.android.ui.evrato.insurance.vehicle

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout

import ir.mimelin.android.R

import ir.mimelin.android.widget.CustomToolbar

import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils

class VehicleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    val mToolbar: CustomToolbar
    val mToolbarShadow: View
    val mToolbarParent: FrameLayout
    val mContainer: FrameLayout

    init {
        // View.generateViewId returns a value that doesn't collide with resource-generated ids,
        // giving the root view an id of its own.
        id = generateViewId()
        mToolbar = CustomToolbar(context).apply {

            val typedValue = TypedValue()
            // Reads colorPrimary from the theme, falling back to 0 if the attribute is absent. The
            // TypedArray is recycled after the single read.
            val a = context.obtainStyledAttributes(typedValue.data, intArrayOf(R.attr.colorPrimary))
            val colorPrimary = a.getColor(0, 0)
            a.recycle()

            setBackgroundColor(colorPrimary)
            // The toolbar has no elevation; the toolbar_shadow view supplies the edge instead.
            elevation = 0.toFloat()
        }

        mToolbarShadow = View(context).apply { setBackgroundResource(R.drawable.toolbar_shadow) }
        mToolbarParent = FrameLayout(context)
        mContainer = FrameLayout(context).apply { id = R.id.container }

        // Wrapping the toolbar in its own frame lets VehicleActivity add and remove views over it
        // without touching the root layout.
        mToolbarParent.apply {
            addView(mToolbar, FrameLayout.LayoutParams(MATCH_PARENT, ViewUtils.getToolbarHeight(context)))
        }
        addView(mToolbarParent, FrameLayout.LayoutParams(MATCH_PARENT, ViewUtils.getToolbarHeight(context)))

        addView(mContainer, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply { topMargin = ViewUtils.getToolbarHeight(context) })
        // Added last so the shadow is drawn above the container's top edge, since FrameLayout
        // draws children in order.
        addView(mToolbarShadow, FrameLayout.LayoutParams(MATCH_PARENT, ResourceUtils.dpToPx(3)).apply { topMargin = ViewUtils.getToolbarHeight(context) })
    }
}
