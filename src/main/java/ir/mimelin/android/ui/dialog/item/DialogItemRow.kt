/*
 * Builds a row view from a DialogItem once, in init: an optional icon, the title and the value,
 * then an optional copy or share icon. The row is laid out right to left, so the first child added
 * sits on the right. titleView and valueView are public so a host can recolour them after
 * construction, as the details dialog does in dark mode. A stacked row puts the title above the
 * value in one column; any other row splits the width between title and value.
 */
package ir.mimelin.android.ui.dialog.item

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import ir.mimelin.android.R
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.dp

/**
 * A DialogItem as a row, right to left: icon, title, then the value at the end. With stacked, the
 * value goes under the title (pickers). Copiable rows copy the value when tapped, shareable rows
 * share it.
 */
class DialogItemRow(context: Context, val item: DialogItem, stacked: Boolean = false) : LinearLayout(context) {

    val titleView = TextView(context)
    val valueView = TextView(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        layoutDirection = View.LAYOUT_DIRECTION_RTL
        setPadding(16.dp, 10.dp, 16.dp, 10.dp)
        // A drawable resource wins over iconUrl when both are given; with neither, no icon view is
        // added.
        if (item.icon != 0 || !item.iconUrl.isNullOrEmpty()) {
            val iconView = ImageView(context)
            if (item.icon != 0) iconView.setImageResource(item.icon)
            else Glide.with(context).load(item.iconUrl).into(iconView)
            addView(iconView, LayoutParams(24.dp, 24.dp).apply { marginEnd = 12.dp })
        }
        titleView.text = item.title
        titleView.typeface = FontUtils.getTypeface(context)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        titleView.setTextColor(ContextCompat.getColor(context, R.color.list_item_subtitle))
        // A spannable row shows spannableValue at 16sp in R.color.colorPrimary; any other row
        // shows value at 14sp in R.color.list_item_title.
        valueView.text = if (item.isSpannable) item.spannableValue else item.value
        valueView.typeface = if (item.font != 0) FontUtils.getTypeface(context, item.font) else FontUtils.getTypeface(context)
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, if (item.isSpannable) 16f else 14f)
        valueView.setTextColor(ContextCompat.getColor(context, if (item.isSpannable) R.color.colorPrimary else R.color.list_item_title))
        if (stacked) {
            addView(LinearLayout(context).apply {
                orientation = VERTICAL
                addView(titleView)
                addView(valueView)
            }, LayoutParams(0, WRAP_CONTENT, 1f))
        } else {
            addView(titleView, LayoutParams(0, WRAP_CONTENT, 1f))
            // Title and value both have weight 1, so each gets half the free width. The value
            // aligns to the view end, which in this right-to-left row is its left edge.
            valueView.textAlignment = View.TEXT_ALIGNMENT_VIEW_END
            addView(valueView, LayoutParams(0, WRAP_CONTENT, 1f))
        }
        // When both flags are set, copy wins: the row shows the copy icon and a tap copies.
        if (item.isCopiable || item.isShareable) {
            addView(ImageView(context).apply {
                setImageResource(if (item.isCopiable) R.drawable.ic_dialog_item_copy else R.drawable.ic_dialog_item_share)
            }, LayoutParams(20.dp, 20.dp).apply { marginStart = 8.dp })
            setOnClickListener {
                // The tap uses item.value, never spannableValue; a null value makes the tap do
                // nothing.
                val value = item.value ?: return@setOnClickListener
                if (item.isCopiable) {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The item's title becomes the clip's label.
                    clipboard.setPrimaryClip(ClipData.newPlainText(item.title, value))
                    Toast.makeText(context, R.string.dialog_item_copied, Toast.LENGTH_SHORT).show()
                } else {
                    // Sharing goes through a chooser with no title. FLAG_ACTIVITY_NEW_TASK is
                    // needed because starting an activity from a context that is not an Activity
                    // fails without it.
                    context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, value), null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                }
            }
        }
    }
}
