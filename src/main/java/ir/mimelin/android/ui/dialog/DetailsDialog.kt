/*
 * Keeps the dialog's settings in fields (darkTheme, firstImage, the title, the rows, the payment
 * flag and the listener). onCreate builds the whole layout from them when the dialog is first
 * shown, so anything set after that does not change what is on screen. The layout is a vertical
 * column inside a ScrollView, so a long list of rows scrolls. Top to bottom it holds the image,
 * the title, the rows, the pay button and the close button.
 */
package ir.mimelin.android.ui.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.ui.dialog.item.DialogItem
import ir.mimelin.android.ui.dialog.item.DialogItemRow
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.dp

/**
 * A receipt-like dialog: an optional image (firstImage, a url), the title and the rows, with a
 * pay button once payment is enabled (it tells the confirm listener and closes) and a close
 * button. darkTheme shows it light on dark.
 */
class DetailsDialog(context: Context) : AppCompatDialog(context) {

    var darkTheme: Boolean = false
    var firstImage: String? = null

    private var title: CharSequence? = null
    private val items = ArrayList<DialogItem>()
    /**
     * Off by default, so without setPaymentEnabled(true) the only button is close.
     */
    private var paymentEnabled = false
    private var confirmListener: OnConfirmListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // Dark mode puts white text on R.color.details_dialog_dark; otherwise text uses
        // R.color.list_item_title on the default background.
        val textColor = if (darkTheme) Color.WHITE else ContextCompat.getColor(context, R.color.list_item_title)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(0, 16.dp, 0, 8.dp)
            if (darkTheme) setBackgroundColor(ContextCompat.getColor(context, R.color.details_dialog_dark))
        }
        // A null or empty url adds no image view at all; otherwise Glide loads the url into a
        // full-width view 120dp high.
        firstImage?.takeIf { it.isNotEmpty() }?.let { url ->
            content.addView(ImageView(context).apply {
                adjustViewBounds = true
                Glide.with(context).load(url).into(this)
            }, LinearLayout.LayoutParams(MATCH_PARENT, 120.dp))
        }
        content.addView(TextView(context).apply {
            text = title
            typeface = FontUtils.getBoldTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(textColor)
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            setPadding(16.dp, 8.dp, 16.dp, 8.dp)
            // A null or empty title keeps the title view hidden.
            visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        })
        items.forEach { item ->
            content.addView(DialogItemRow(context, item).apply {
                // In dark mode each row's title and value colours are replaced with white, which
                // also overrides the highlight colour DialogItemRow gives a spannable value.
                if (darkTheme) {
                    titleView.setTextColor(textColor)
                    valueView.setTextColor(textColor)
                }
            })
        }
        if (paymentEnabled) {
            content.addView(MaterialButton(context).apply {
                setText(R.string.details_dialog_pay)
                // The listener runs before the dialog closes; with no listener the button only
                // closes it.
                setOnClickListener {
                    confirmListener?.onConfirm()
                    dismiss()
                }
            }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { setMargins(16.dp, 8.dp, 16.dp, 0) })
        }
        content.addView(MaterialButton(context, null, R.attr.borderlessButtonStyle).apply {
            setText(R.string.detail_dialog_close)
            setOnClickListener { dismiss() }
        }, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        setContentView(ScrollView(context).apply { addView(content, MATCH_PARENT, WRAP_CONTENT) })
    }

    /**
     * Only stores the title, without calling super, so the window title is never set. The title
     * reaches the screen when onCreate builds the layout, so it has to be set before the first
     * show.
     */
    override fun setTitle(title: CharSequence?) {
        this.title = title
    }

    fun addItem(item: DialogItem) {
        items.add(item)
    }

    /** Shows the pay button. */
    fun setPaymentEnabled(enabled: Boolean) {
        paymentEnabled = enabled
    }

    fun setOnConfirmListener(listener: OnConfirmListener) {
        confirmListener = listener
    }

    interface OnConfirmListener {
        fun onConfirm()
    }
}
