/*
 * Lays out one TextView segment for each entry of states inside a rounded outline, and keeps
 * currentState and the segments' look in step. setState is the only writer of currentState and
 * restyles every segment on each call. Subclasses fix the entries and their string labels, and the
 * first entry is the initial value.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import ir.mimelin.android.R
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.dp

/**
 * A two-segment toggle between two values, the current one highlighted. The screen decides what a
 * tap does (usually toggleState).
 */
open class ToggleStateView<T>(context: Context, private val states: List<Pair<T, Int>>) : LinearLayout(context) {

    /**
     * Segments share their indexes with states, which setState relies on when it restyles
     * segments[index].
     */
    private val segments = states.map { (_, label) ->
        TextView(context).apply {
            setText(label)
            gravity = Gravity.CENTER
            typeface = FontUtils.getTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            setPadding(16.dp, 0, 16.dp, 0)
        }
    }

    /**
     * states must not be empty, or building the view throws here.
     */
    var currentState: T = states[0].first
        private set

    init {
        orientation = HORIZONTAL
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        minimumHeight = 40.dp
        background = GradientDrawable().apply {
            cornerRadius = 20.dp.toFloat()
            setStroke(1.dp, ContextCompat.getColor(context, R.color.colorPrimary))
        }
        segments.forEach { addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, 40.dp)) }
        setState(currentState, false)
    }

    /** animate is accepted for the callers; the segments switch at once. */
    fun setState(state: T, animate: Boolean) {
        currentState = state
        states.forEachIndexed { index, (value, _) ->
            val selected = value == state
            segments[index].isSelected = selected
            // The selected segment gets a filled rounded background and contrasting text; the
            // others are cleared to null, so only the outline shows.
            segments[index].setTextColor(ContextCompat.getColor(context, if (selected) R.color.tab_text_selected else R.color.colorPrimary))
            segments[index].background = if (selected) GradientDrawable().apply {
                cornerRadius = 20.dp.toFloat()
                setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            } else null
        }
    }

    fun toggleState() {
        // Picks the first entry whose value differs from currentState, which with two entries is
        // the other one. If every entry equals currentState, first throws NoSuchElementException.
        setState(states.first { it.first != currentState }.first, true)
    }
}
