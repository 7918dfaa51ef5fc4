/*
 * Builds a titled, scrollable list of rows, and a tap reports the chosen row's index. setTitle,
 * addItem and setListener only store values. onCreate reads those values when it builds the view,
 * so they need setting before the dialog is first shown. A tap closes the dialog first and then
 * passes the row's index to the listener, always with tag 0.
 */
package app.base.core.ui.dialog.picker

import android.content.Context
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import ir.mimelin.android.R
import ir.mimelin.android.ui.dialog.item.DialogItem
import ir.mimelin.android.ui.dialog.item.DialogItemRow
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.dp

/** A titled list to pick one row from; a tap closes it and tells the listener the row's index (tag 0). */
class ItemPickerDialog(context: Context) : AppCompatDialog(context) {

    /**
     * Kept here because the window's own title is turned off; onCreate shows it in a TextView
     * instead.
     */
    private var title: CharSequence? = null
    private val items = ArrayList<DialogItem>()
    private var listener: OnItemSelectedListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must come before super.onCreate and setContentView, because window features can't be
        // requested once content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, 16.dp, 0, 8.dp)
        }
        content.addView(TextView(context).apply {
            text = title
            typeface = FontUtils.getBoldTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(ContextCompat.getColor(context, R.color.list_item_title))
            textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            setPadding(16.dp, 0, 16.dp, 8.dp)
        })
        // The reported index is the row's position in the order the items were added.
        items.forEachIndexed { index, item ->
            content.addView(DialogItemRow(context, item, stacked = true).apply {
                setOnClickListener {
                    dismiss()
                    // With no listener set, a tap only closes the dialog.
                    listener?.onItemClick(index, 0)
                }
            })
        }
        // Wrapped in a ScrollView so a long list can scroll within the dialog.
        setContentView(ScrollView(context).apply { addView(content, MATCH_PARENT, WRAP_CONTENT) })
    }

    /**
     * Does not call super, so only the TextView built in onCreate shows this title.
     */
    override fun setTitle(title: CharSequence?) {
        this.title = title
    }

    fun addItem(item: DialogItem) {
        items.add(item)
    }

    fun setListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    interface OnItemSelectedListener {
        fun onItemClick(position: Int, tag: Int)
    }
}
