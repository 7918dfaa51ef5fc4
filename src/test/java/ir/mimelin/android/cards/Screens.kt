package ir.mimelin.android.cards

import android.app.Dialog
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowDialog

/** The views of a tree, depth first. */
fun View.all(): Sequence<View> = sequence {
    yield(this@all)
    if (this@all is ViewGroup) for (i in 0 until childCount) yieldAll(getChildAt(i).all())
}

/** The texts that a tree shows. */
fun View.texts(): List<String> = all().filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.toList()

/** Taps the view that shows this text, or its nearest clickable parent. */
fun View.tap(text: String) {
    var v: View? = all().filterIsInstance<TextView>().first { it.text.toString() == text }
    while (v != null && !v.isClickable) v = v.parent as? View
    v!!.performClick()
}

/** The dialog shown last (alert, bottom sheet or plain). */
fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()!!

/** Taps the row at position as a finger does: down and up on it. */
fun RecyclerView.tapRow(position: Int) {
    val row = layoutManager!!.findViewByPosition(position)!!
    val x = row.left + row.width / 2f
    val y = row.top + row.height / 2f
    val t = SystemClock.uptimeMillis()
    dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
    dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
}
