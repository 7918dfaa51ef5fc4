/*
 * A confirm dialog whose views are all made when the object is built. Because of that, setTitle,
 * setMessage, setButtonText and the colour setters can be called before show and change those
 * views directly. onCreate runs when the dialog is first shown; it only stacks the views in a
 * vertical column and wires the two buttons. The listener is read at tap time, so it can be set
 * before or after show.
 */
package ir.mimelin.android.ui.dialog

import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.dp

/**
 * A question with an icon, an optional title, a confirm button and a cancel button. Confirm tells
 * the listener and closes the dialog; cancel only closes it.
 */
class ConfirmDialog(context: Context) : AppCompatDialog(context) {

    private val iconView = ImageView(context).apply { setImageResource(R.drawable.ic_confirm_dialog) }
    private val titleView = TextView(context).apply {
        typeface = FontUtils.getBoldTypeface(context)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        setTextColor(ContextCompat.getColor(context, R.color.list_item_title))
        gravity = Gravity.CENTER
        // Hidden at first; only setTitle with a non-empty title makes it visible.
        visibility = View.GONE
    }
    private val messageView = TextView(context).apply {
        typeface = FontUtils.getTypeface(context)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        setTextColor(ContextCompat.getColor(context, R.color.list_item_title))
        gravity = Gravity.CENTER
    }
    private val confirmButton = MaterialButton(context).apply { setText(R.string.confirm_dialog_confirm) }
    /**
     * Built with the borderless button style, unlike the filled confirm button above it.
     */
    private val cancelButton = MaterialButton(context, null, R.attr.borderlessButtonStyle).apply {
        setText(R.string.confirm_dialog_cancel)
    }
    private var listener: ConfirmDialogListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature has to be requested before the content is set; the dialog draws
        // titleView in place of the window title.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(24.dp, 24.dp, 24.dp, 16.dp)
            addView(iconView, LinearLayout.LayoutParams(48.dp, 48.dp).apply { gravity = Gravity.CENTER_HORIZONTAL })
            addView(titleView, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = 16.dp })
            addView(messageView, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = 16.dp })
            addView(confirmButton, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply { topMargin = 24.dp })
            addView(cancelButton, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        })
        // Confirm calls the listener first and then dismisses; with no listener it only dismisses.
        confirmButton.setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }
        cancelButton.setOnClickListener { dismiss() }
    }

    /**
     * Replaces the window-title behaviour: the text goes into titleView, and a null or empty title
     * hides that view again.
     */
    override fun setTitle(title: CharSequence?) {
        titleView.text = title
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Resolves the string resource and goes through the override above, so resource titles are
     * shown and hidden the same way.
     */
    override fun setTitle(titleId: Int) = setTitle(context.getString(titleId))

    fun setMessage(message: String) {
        messageView.text = message
    }

    /** The label of the confirm button, a string resource. */
    fun setButtonText(textRes: Int) = confirmButton.setText(textRes)

    /** ARGB colours. */
    fun setIconColor(color: Int) = iconView.setColorFilter(color)

    /**
     * Takes a resolved ARGB colour, not a colour resource id.
     */
    fun setTitleColor(color: Int) = titleView.setTextColor(color)

    /**
     * Replaces the confirm button's background tint with one colour for every state, pressed and
     * disabled included.
     */
    fun setButtonColor(color: Int) {
        confirmButton.backgroundTintList = ColorStateList.valueOf(color)
    }

    fun setListener(listener: ConfirmDialogListener) {
        this.listener = listener
    }

    interface ConfirmDialogListener {
        fun onConfirm()
    }
}
