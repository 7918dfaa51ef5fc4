/*
 * Draws one picker row built in code: a text column that takes the free width and a fixed 24 dp
 * check icon, laid out right to left. setValues is called on each bind and is the only place where
 * the texts, the check, the selected state and the divider flag change. It ends by invalidating,
 * so onDraw repaints the bottom divider line when the flag is on.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.R
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.dp

/**
 * A row of a picker list: a title, a second line, a check mark on the selected row and a divider
 * under the row. In a grid the texts are centred.
 */
class SelectableItemCell(context: Context, grid: Boolean) : LinearLayout(context) {

    private val titleView = TextView(context)
    private val subtitleView = TextView(context)
    private val checkView = ImageView(context)
    private val dividerPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var showDivider = false

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        // Right-to-left order puts the text column at the right edge and the check mark at the
        // left, whatever the device's locale.
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        layoutParams = RecyclerView.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        minimumHeight = 56.dp
        setPadding(16.dp, 8.dp, 16.dp, 8.dp)
        // A LinearLayout skips onDraw by default; without this the divider would never be painted.
        setWillNotDraw(false)
        dividerPaint.color = ContextCompat.getColor(context, R.color.list_item_divider)
        dividerPaint.strokeWidth = 1.dp.toFloat()

        val texts = LinearLayout(context).apply { orientation = VERTICAL }
        titleView.typeface = FontUtils.getTypeface(context)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        titleView.setTextColor(ContextCompat.getColor(context, R.color.list_item_title))
        subtitleView.typeface = FontUtils.getTypeface(context)
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        subtitleView.setTextColor(ContextCompat.getColor(context, R.color.list_item_subtitle))
        if (grid) {
            titleView.gravity = Gravity.CENTER
            subtitleView.gravity = Gravity.CENTER
        }
        texts.addView(titleView, LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        texts.addView(subtitleView, LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        // Width 0 with weight 1 gives the text column all the space left after the check icon.
        addView(texts, LayoutParams(0, WRAP_CONTENT, 1f))
        checkView.setImageResource(R.drawable.ic_selectable_item_check)
        addView(checkView, LayoutParams(24.dp, 24.dp))
    }

    fun setValues(title: String?, subtitle: CharSequence, showDivider: Boolean, selected: Boolean) {
        titleView.text = title
        subtitleView.text = subtitle
        // An empty subtitle collapses its line, so a lone title stays centred in the row's height.
        subtitleView.visibility = if (subtitle.isEmpty()) View.GONE else View.VISIBLE
        // INVISIBLE rather than GONE keeps the 24 dp slot, so titles line up whether or not the
        // row is checked.
        checkView.visibility = if (selected) View.VISIBLE else View.INVISIBLE
        isSelected = selected
        this.showDivider = showDivider
        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if (showDivider)
            // The line sits one pixel above the bottom edge, so it falls inside the row's own
            // bounds; a null canvas draws nothing.
            canvas?.drawLine(0f, height - 1f, width.toFloat(), height - 1f, dividerPaint)
    }
}
