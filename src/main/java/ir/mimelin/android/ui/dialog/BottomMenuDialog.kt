/*
 * Builds a bottom-sheet menu from the rows added with addItem and reports a tapped row's id
 * through BottomMenuListener. The rows become views only when show runs, so the items and the
 * listener should be in place by then. Items added later appear only on the next show. Each show
 * builds a new BottomSheetDialog and keeps it in dialog, and the row click handlers read that
 * field to close the sheet.
 */
package ir.mimelin.android.ui.dialog

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R
import ir.mimelin.android.ui.dialog.menu.BottomMenuItem
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.dp

/** A bottom sheet of menu rows; a tap closes it and tells the listener the row's id. */
class BottomMenuDialog(private val context: Context) {

    private val items = ArrayList<BottomMenuItem>()
    private var listener: BottomMenuListener? = null
    /**
     * The sheet from the latest show, null until show is first called. A tapped row dismisses
     * whichever sheet this field holds at that moment.
     */
    private var dialog: BottomSheetDialog? = null

    fun addItem(item: BottomMenuItem) {
        items.add(item)
    }

    fun setListener(listener: BottomMenuListener) {
        this.listener = listener
    }

    fun show() {
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            setPadding(0, 8.dp, 0, 8.dp)
        }
        // Rows keep the order they were added in, and each one fills the width at a fixed 56dp
        // height.
        items.forEach { item -> content.addView(createRow(item), LinearLayout.LayoutParams(MATCH_PARENT, 56.dp)) }
        dialog = BottomSheetDialog(context).apply {
            setContentView(content)
            show()
        }
    }

    private fun createRow(item: BottomMenuItem): View = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(16.dp, 0, 16.dp, 0)
        val outValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        setBackgroundResource(outValue.resourceId)
        // An icon of 0 adds no image view, so the row starts with its title.
        if (item.icon != 0) {
            addView(ImageView(context).apply {
                setImageResource(item.icon)
                // iconTint is a colour resource and is resolved here; 0 leaves the drawable's own
                // colours.
                if (item.iconTint != 0) setColorFilter(ContextCompat.getColor(context, item.iconTint))
            }, LinearLayout.LayoutParams(24.dp, 24.dp).apply { marginEnd = 16.dp })
        }
        addView(TextView(context).apply {
            if (item.title != 0) setText(item.title)
            typeface = FontUtils.getTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            // A titleColor of 0 falls back to R.color.list_item_title.
            setTextColor(ContextCompat.getColor(context, if (item.titleColor != 0) item.titleColor else R.color.list_item_title))
        })
        setOnClickListener {
            // The sheet is closed first and the listener gets the id after; with no listener the
            // tap only closes the sheet.
            dialog?.dismiss()
            listener?.onItemSelected(item.id)
        }
    }

    interface BottomMenuListener {
        fun onItemSelected(id: Int)
    }
}
