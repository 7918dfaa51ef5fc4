/*
 * A ScrollView for a draggable parent that uses its scroll position to decide whether the parent
 * may take touch gestures. onScrollChanged updates the flag, and onTouchEvent acts on it.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.ScrollView

class BottomSheetScrollView : ScrollView {
    private var parentMayIntercept = true

    constructor(context: Context) : super(context) {
        configure()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        configure()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        configure()
    }

    private fun configure() {
        setFadingEdgeLength(0)
        isVerticalFadingEdgeEnabled = false
        isHorizontalFadingEdgeEnabled = false
        isVerticalScrollBarEnabled = false

        overScrollMode = View.OVER_SCROLL_NEVER
    }


    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        val view = getChildAt(childCount - 1)
        // diff is how far the content's bottom lies beyond the visible area. For example, a child
        // bottom of 1200, a height of 800 and a scrollY of 0 give 400, and since scrollY is 0 the
        // parent may intercept again.
        val diff = view.bottom - (height + scrollY)

        parentMayIntercept = false

        if (diff != 0 && scrollY <= 0)
            parentMayIntercept = true
        super.onScrollChanged(l, t, oldl, oldt)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!parentMayIntercept)
            // Once the view has scrolled away from the top, this blocks the parent from
            // intercepting for the rest of the gesture.
            parent.requestDisallowInterceptTouchEvent(true)
        return super.onTouchEvent(ev)
    }
}
