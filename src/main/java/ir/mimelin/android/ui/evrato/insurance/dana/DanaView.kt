/*
 * Builds the Dana insurance screen shell in code: a toolbar tinted with the theme's primary color,
 * a list icon on the toolbar's left edge, a content container below the toolbar, and a 3dp shadow
 * strip over the container's top. DanaActivity hosts its navigation fragment in mContainer and
 * wires clicks on the toolbar action and the list icon. All offsets reuse
 * ViewUtils.getToolbarHeight so the parts line up.
 */
package ir.mimelin.android.ui.evrato.insurance.dana

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView

import ir.mimelin.android.helper.LayoutHelper
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils

import ir.mimelin.android.R
import ir.mimelin.android.widget.CustomToolbar

class DanaView
@JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    val mToolbar: CustomToolbar

    val ivCurrentInsuranceList: ImageView

    val mToolbarShadow: View

    val mToolbarParent: FrameLayout

    val mContainer: FrameLayout

    init {
        // A generated id gives the root view an id that does not clash with other generated ids.
        id = View.generateViewId()
        mToolbar = CustomToolbar(context).apply {
            val attrs = intArrayOf(R.attr.colorPrimary)
            val typedValue = TypedValue()
            // Only colorPrimary is looked up, so it is read at index 0 with transparent as the
            // fallback, and the TypedArray is recycled right after.
            context.obtainStyledAttributes(typedValue.data, attrs).let {
                val color = it.getColor(0, Color.TRANSPARENT)
                it.recycle()
                setBackgroundColor(color)
            }
            elevation = 0f
        }

        // The icon is tinted white, given the ViewUtils click effect and made clickable, but it
        // gets no listener here.
        ivCurrentInsuranceList = ImageView(context).apply {
            setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_list))
            setColorFilter(Color.WHITE)
            ViewUtils.applyClickEffect(this)
            isClickable = true
        }

        mToolbarShadow = View(context).apply {
            setBackgroundResource(R.drawable.toolbar_dropshadow)
        }

        mToolbarParent = FrameLayout(context)

        mContainer = FrameLayout(context).apply {
            // DanaActivity uses this fixed id as the target of its fragment transaction.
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

        // The shadow is added after the container so it draws over the container's top 3dp.
        FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ResourceUtils.dpToPx(3),
        ).apply {
            topMargin = ViewUtils.getToolbarHeight(context)
        }.let {
            addView(mToolbarShadow, it)
        }

        // The icon is added to the toolbar parent after the toolbar, so it draws over the toolbar,
        // centered vertically and inset 16dp from the left.
        LayoutHelper.createFrame(
                24,
                24,
                Gravity.CENTER_VERTICAL or Gravity.LEFT
        ).apply {
            leftMargin = ResourceUtils.dpToPx(16)
        }.let {
            mToolbarParent.addView(ivCurrentInsuranceList, it)
        }
    }
}
