/*
 * Builds the authentication screen in code as a vertical stack. A CustomToolbar tinted with the
 * theme's colorPrimary sits on top, and a FrameLayout below it fills the remaining space and hosts
 * the fragments.
 */
package ir.mimelin.android.ui.auth

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import ir.mimelin.android.R
import ir.mimelin.android.widget.CustomToolbar
import ir.mimelin.android.widget.VerticalLinearLayout

class AuthView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : VerticalLinearLayout(context, attrs, defStyleAttr) {


    lateinit var mToolbar: CustomToolbar

    lateinit var mContainer: FrameLayout


    init {
        initViews()
    }

    private fun initViews() {

        mToolbar = CustomToolbar(context)
        val typedValue = TypedValue()
        // Resolves colorPrimary from the current theme, and getColor falls back to 0 if it cannot
        // be resolved. The color must be read before recycle releases the TypedArray.
        val a = context.obtainStyledAttributes(typedValue.data, intArrayOf(R.attr.colorPrimary))
        val color = a.getColor(0, 0)
        a.recycle()
        mToolbar.setBackgroundColor(color)
        mToolbar.setElevation(0.0f)

        mContainer = FrameLayout(context)
        mContainer.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // AuthActivity passes this same id to loadRootFragment; both read it from the app's R
        // class, so they match.
        mContainer.id = R.id.container

        // The order of addView sets the vertical order: toolbar first, container below it.
        addView(mToolbar)
        addView(mContainer)
    }


}
