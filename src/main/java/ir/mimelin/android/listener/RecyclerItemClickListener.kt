/*
 * Feeds each touch over a row to a GestureDetector. Its single-tap answer makes
 * onInterceptTouchEvent report a click, and its long-press callback reports a long click, while
 * the list never loses its touches.
 */
package ir.mimelin.android.listener

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Turns taps and long presses on a RecyclerView's rows into listener calls with the row's adapter
 * position. Without a context the list's own is used.
 */
class RecyclerItemClickListener(
    context: Context?,
    private val recyclerView: RecyclerView?,
    private val listener: OnItemClickListener
) : RecyclerView.OnItemTouchListener {

    private val gestureDetector = GestureDetector(context ?: recyclerView?.context, object : GestureDetector.SimpleOnGestureListener() {
        // Returns true only for the up event of a tap, so a scroll or a long press yields no
        // click.
        override fun onSingleTapUp(e: MotionEvent): Boolean = true

        override fun onLongPress(e: MotionEvent) {
            val child = recyclerView?.findChildViewUnder(e.x, e.y) ?: return
            listener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child))
        }
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = rv.findChildViewUnder(e.x, e.y)
        if (child != null && gestureDetector.onTouchEvent(e)) {
            listener.onItemClick(child, rv.getChildAdapterPosition(child))
        }
        // Never intercepting keeps scrolling and the rows' own touch handling intact, and is why
        // onTouchEvent stays empty.
        return false
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
