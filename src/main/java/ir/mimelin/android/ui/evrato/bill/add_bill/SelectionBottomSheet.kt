/*
 * Collects SelectionItems with item and takes one listener with onClick; build then makes the
 * sheet and shows it. Rows are built from the items at build time, in the order they were added,
 * laid out right to left so the icon sits on the right. Each build call makes a new
 * BottomSheetDialog.
 */
package ir.mimelin.android.ui.evrato.bill.add_bill

import android.app.Activity
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.utils.dp

/** A bottom sheet of choices (icon and title each); a tap closes it and reports the choice's type. */
class SelectionBottomSheet(private val activity: Activity) {

    interface OnItemClickListener {
        /**
         * Gets the tapped item's type (SelectionItem.type), not its place in the list.
         */
        fun onItemClick(index: Int)
    }

    private val items = ArrayList<SelectionItem>()
    private var listener: OnItemClickListener? = null

    /**
     * Returns the result of ArrayList.add, which is always true.
     */
    fun item(item: SelectionItem) = items.add(item)

    fun onClick(listener: OnItemClickListener) {
        this.listener = listener
    }

    /** Shows the sheet. */
    fun build() {
        val dialog = BottomSheetDialog(activity)
        val list = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        for (item in items) {
            list.addView(LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                layoutDirection = LinearLayout.LAYOUT_DIRECTION_RTL
                setPadding(16.dp, 12.dp, 16.dp, 12.dp)
                addView(ImageView(activity).apply { setImageResource(item.icon) }, LinearLayout.LayoutParams(24.dp, 24.dp))
                addView(TextView(activity).apply {
                    setText(item.title)
                    typeface = FontUtils.getTypeface(activity)
                    setPadding(16.dp, 0, 16.dp, 0)
                })
                ViewUtils.applyClickEffect(this)
                // Each row's handler holds this build's dialog: it closes the dialog, then reports
                // the type. With no listener, a tap only closes the sheet.
                setOnClickListener {
                    dialog.dismiss()
                    listener?.onItemClick(item.type)
                }
            })
        }
        dialog.setContentView(list)
        dialog.show()
    }
}
