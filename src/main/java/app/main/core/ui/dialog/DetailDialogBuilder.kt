/*
 * Builds the whole dialog in code from the builder's state, with no layout file. show reads the
 * fields and items when it runs and creates the views once, so every setter and property must be
 * set before calling it. The content is a vertical LinearLayout wrapped in a ScrollView. Each
 * button is optional, and the caller chooses which ones appear.
 */
package app.main.core.ui.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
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
import app.model.transaction.Transaction
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.ui.dialog.item.DialogItem
import ir.mimelin.android.ui.dialog.item.DialogItemRow
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.dp

/**
 * Builds and shows a detail dialog: an optional title and description over the rows, then the
 * buttons that were asked for: share (the rows as text), details (hands the transaction to
 * onDetail) and close. The dialog lives in activity when it is set, else in context. The setters
 * return the builder, so they chain.
 */
class DetailDialogBuilder(private val context: Context, private val onDetail: (Transaction) -> Unit = {}) {

    var title: String? = null
    var description: String? = null
    var transaction: Transaction? = null
    var activity: Activity? = null

    // Rows keep the order they were added in, both on screen and in the shared text.
    private val items = ArrayList<DialogItem>()
    // expandable, closeable and shareable each add one button, and all start false. A builder left
    // at its defaults therefore shows no buttons at all.
    private var expandable = false
    private var closeable = false
    private var shareable = false
    private var cancelable = true
    private var canceledOnTouchOutside = true
    private var titleColor = R.color.list_item_title

    fun setExpandable(expandable: Boolean) = apply { this.expandable = expandable }

    fun setCloseable(closeable: Boolean) = apply { this.closeable = closeable }

    fun setShareable(shareable: Boolean) = apply { this.shareable = shareable }

    fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

    fun setCanceledOnTouchOutside(cancel: Boolean) = apply { this.canceledOnTouchOutside = cancel }

    /** A colour resource for the title. */
    fun setTitleColor(colorRes: Int) = apply { this.titleColor = colorRes }

    fun addItem(item: DialogItem) = apply { items.add(item) }

    fun addItems(list: List<DialogItem>) = apply { items.addAll(list) }

    fun show(): AppCompatDialog {
        val owner = activity ?: context
        val dialog = AppCompatDialog(owner)
        // Removes the window's own title bar, because the title is drawn as a TextView inside the
        // content.
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        val content = LinearLayout(owner).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, 16.dp, 0, 8.dp)
        }
        title?.let {
            content.addView(text(owner, it, 16f, titleColor, true))
        }
        description?.let {
            content.addView(text(owner, it, 14f, R.color.list_item_subtitle, false))
        }
        items.forEach { content.addView(DialogItemRow(owner, it)) }
        val buttons = LinearLayout(owner).apply {
            orientation = LinearLayout.HORIZONTAL
            // Right-to-left direction places the first-added button at the right. With all three
            // enabled, share is rightmost, then details, then close.
            layoutDirection = View.LAYOUT_DIRECTION_RTL
            setPadding(16.dp, 8.dp, 16.dp, 0)
        }
        if (shareable) buttons.addView(button(owner, R.string.detail_dialog_share) { share(owner) })
        // Dismisses before handing the transaction on. With no transaction set, this button only
        // closes the dialog.
        if (expandable) buttons.addView(button(owner, R.string.detail_dialog_details) {
            dialog.dismiss()
            transaction?.let(onDetail)
        })
        if (closeable) buttons.addView(button(owner, R.string.detail_dialog_close) { dialog.dismiss() })
        content.addView(buttons)
        // The ScrollView keeps long row lists reachable. The content fills the width and wraps its
        // height.
        dialog.setContentView(ScrollView(owner).apply { addView(content, MATCH_PARENT, WRAP_CONTENT) })
        dialog.setCancelable(cancelable)
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        dialog.show()
        return dialog
    }

    private fun share(owner: Context) {
        // The title, when set, comes first, and then one "title: value" line per item. For
        // example, title Receipt with an item Amount/1000 gives Receipt and then Amount: 1000 on
        // two lines. A spannable item uses its spannableValue, and a null plain value becomes
        // empty.
        val text = (listOfNotNull(title) + items.map { "${it.title}: ${if (it.isSpannable) it.spannableValue else it.value ?: ""}" })
            .joinToString("\n")
        // Sends the text as a plain-text ACTION_SEND through the system chooser, started from the
        // dialog's owner context.
        owner.startActivity(Intent.createChooser(Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text), null))
    }

    // Text size is given in sp, so it follows the user's font scale. The colour resource is
    // resolved through ContextCompat.
    private fun text(owner: Context, value: String, size: Float, colorRes: Int, bold: Boolean) = TextView(owner).apply {
        text = value
        typeface = if (bold) FontUtils.getBoldTypeface(owner) else FontUtils.getTypeface(owner)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        setTextColor(ContextCompat.getColor(owner, colorRes))
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        setPadding(16.dp, 0, 16.dp, 8.dp)
    }

    private fun button(owner: Context, textRes: Int, onClick: () -> Unit) =
        MaterialButton(owner, null, R.attr.borderlessButtonStyle).apply {
            setText(textRes)
            setOnClickListener { onClick() }
        }
}
