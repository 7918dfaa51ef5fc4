package ir.mimelin.android.helper

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.R
import ir.mimelin.android.utils.ResourceUtils

/**
 * A 1dp line under every row but the last, starting startInset dp from the row's start edge
 * (the right edge in a right-to-left list), so it clears the row's leading icon.
 */
class DividerDecoration(context: Context, private val startInset: Float) : RecyclerView.ItemDecoration() {

    private val paint = Paint().apply { color = ResourceUtils.getColor(context, R.color.divider) }
    private val height = ResourceUtils.dpToPx(1)

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val inset = ResourceUtils.dpToPxFloat(startInset)
        val rtl = parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) == state.itemCount - 1) continue
            val top = child.bottom.toFloat()
            val left = if (rtl) parent.paddingLeft.toFloat() else parent.paddingLeft + inset
            val right = if (rtl) parent.width - parent.paddingRight - inset else (parent.width - parent.paddingRight).toFloat()
            c.drawRect(left, top, right, top + height, paint)
        }
    }
}
