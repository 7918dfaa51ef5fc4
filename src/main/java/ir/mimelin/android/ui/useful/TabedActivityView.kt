/*
 * Stacks a toolbar, a tab strip and a view pager vertically, all built in code when the view is
 * constructed. The toolbar and the tabs share the theme's primary color so they read as one
 * header, and the tab indicator is white.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import androidx.viewpager.widget.ViewPager
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.R
import ir.mimelin.android.widget.CustomTabLayout
import ir.mimelin.android.widget.CustomToolbar
import ir.mimelin.android.widget.VerticalLinearLayout

class TabedActivityView(
    val mContext: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : VerticalLinearLayout(mContext, attrs, defStyleAttr) {

    constructor(mContext: Context) : this(mContext, null, 0)

    constructor(mContext: Context, attrs: AttributeSet?) : this(mContext, attrs, 0)

    lateinit var mToolbar: CustomToolbar
    lateinit var mTabLayout: CustomTabLayout
    lateinit var mViewPager: ViewPager


    init {
        setupViews()
    }

    private fun setupViews() {
        mToolbar = CustomToolbar(mContext)

        // Resolve the theme's primary color
        val value = TypedValue()
        // Reads colorPrimary at index 0 of the styled attributes. getColor falls back to 0 if the
        // attribute doesn't resolve, and the array is recycled right after.
        val typedArray = mContext.obtainStyledAttributes(
            value.data,
            intArrayOf(R.attr.colorPrimary))
        val backgroundColor = typedArray.getColor(0, 0)
        typedArray.recycle()

        mToolbar.elevation = 0f
        mToolbar.setBackgroundColor(backgroundColor)
        mTabLayout = CustomTabLayout(mContext)
        // On API 21 and up, both header views get the normal elevation, replacing the 0 set on the
        // toolbar above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mTabLayout.elevation = mContext.resources.getDimensionPixelSize(
                R.dimen.elevation_normal).toFloat()
            mToolbar.elevation = mContext.resources.getDimensionPixelSize(
                R.dimen.elevation_normal).toFloat()
        }
        mTabLayout.background = ColorDrawable(backgroundColor)

        mTabLayout.setSelectedTabIndicatorColor(
            ResourceUtils.getColor(
                mContext,
                R.color.colorBackgroundWhite
            )
        )

        // The fixed id lets the framework save and restore the pager's state.
        mViewPager = ViewPager(mContext).also {
            it.id = R.id.viewpager
        }

        mToolbar.setIcon(R.drawable.ic_arrow_back_24dp)
        // Keeps three pages on each side of the current one alive instead of recreating them.
        mViewPager.offscreenPageLimit = 3

        // Children stack in this add order: toolbar, tabs, pager.
        addView(mToolbar)
        addView(mTabLayout)
        addView(mViewPager)
    }
}
