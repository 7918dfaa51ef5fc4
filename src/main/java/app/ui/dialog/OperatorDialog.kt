/*
 * Builds a bottom sheet in code each time show is called: a bold title, then one tappable row with
 * icon and name for each Operator value, in enum order. The listener is kept between shows and may
 * be unset, in which case a tap only closes the sheet.
 */
package app.ui.dialog

import android.app.Activity
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.enums.Operator
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.dp

/** Asks which operator a number belongs to: one row per operator; a tap tells the listener and closes. */
class OperatorDialog(private val activity: Activity) {

    private var listener: OnOperatorSelectedListener? = null

    fun setOnOperatorSelectedListener(listener: OnOperatorSelectedListener) {
        this.listener = listener
    }

    fun show() {
        // A new dialog on each call; only the row click handlers hold a reference to it.
        val dialog = BottomSheetDialog(activity)
        val content = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // Right to left, so each row's icon sits at the right and its marginEnd becomes the
            // gap before the name.
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            setPadding(0, 8.dp, 0, 8.dp)
            addView(TextView(activity).apply {
                setText(R.string.operator_dialog_title)
                typeface = FontUtils.getBoldTypeface(activity)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setTextColor(ContextCompat.getColor(activity, R.color.list_item_title))
                setPadding(16.dp, 8.dp, 16.dp, 8.dp)
            })
        }
        Operator.values().forEach { operator ->
            content.addView(LinearLayout(activity).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setPadding(16.dp, 0, 16.dp, 0)
                addView(ImageView(activity).apply { setImageResource(operator.icon) },
                    LinearLayout.LayoutParams(32.dp, 32.dp).apply { marginEnd = 16.dp })
                addView(TextView(activity).apply {
                    text = operator.persianName
                    typeface = FontUtils.getTypeface(activity)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    setTextColor(ContextCompat.getColor(activity, operator.operatorNameTextColor))
                })
                setOnClickListener {
                    // The sheet is dismissed first, then the listener gets the operator.
                    dialog.dismiss()
                    listener?.onOperatorSelected(operator)
                }
            }, LinearLayout.LayoutParams(MATCH_PARENT, 56.dp))
        }
        dialog.setContentView(content)
        dialog.show()
    }

    interface OnOperatorSelectedListener {
        fun onOperatorSelected(operator: Operator)
    }
}
