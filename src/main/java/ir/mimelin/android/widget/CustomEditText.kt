package ir.mimelin.android.widget

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatEditText
import app.model.user.UserPhoneNumber
import ir.mimelin.android.R
import ir.mimelin.android.utils.ResourceUtils

/**
 * A one-line input whose text is a plain String, with its error shown on the field. It takes
 * android:hint and android:inputType from the layout. Screens follow it through a
 * [CardInputListener] (focus, a number chosen for it) and a [CardTextChangeListener] (typing, cleared).
 */
class CustomEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    interface CardInputListener {
        /** A saved or suggested number was chosen for the field. */
        fun onNumberSelected(number: UserPhoneNumber?) {}

        fun onFocusGained(view: View) {}

        fun onFocusLost(view: View) {}

        /** The icon at the field's left was tapped. */
        fun onLeftIconClick(view: View) {}

        /** The contacts icon of a phone number field was tapped. */
        fun onContactClick(view: View) {}
    }

    interface CardTextChangeListener {
        fun onTextChanged(text: String?) {}

        /** The field was emptied. */
        fun onTextCleared() {}
    }

    private val editText = AppCompatEditText(context)

    private var inputListener: CardInputListener? = null

    var mTextChangeListener: CardTextChangeListener? = null

    val text: String
        get() = editText.text?.toString() ?: ""

    init {
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.hint, android.R.attr.inputType))
        editText.hint = a.getText(0)
        editText.inputType = a.getInt(1, InputType.TYPE_CLASS_TEXT)
        a.recycle()
        editText.setSingleLine()
        addView(editText, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        editText.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) inputListener?.onFocusGained(this) else inputListener?.onFocusLost(this)
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                mTextChangeListener?.onTextChanged(text)
                if (text.isEmpty()) mTextChangeListener?.onTextCleared()
            }
        })
    }

    fun setText(text: String) = editText.setText(text)

    fun isEmpty(): Boolean = text.isBlank()

    fun setError(@StringRes message: Int) {
        editText.error = context.getString(message)
    }

    fun setMListener(listener: CardInputListener?) {
        inputListener = listener
    }

    /** A phone number field offers the contacts, through the listener's onContactClick. */
    init {
        if (editText.inputType and InputType.TYPE_MASK_CLASS == InputType.TYPE_CLASS_PHONE) {
            addView(ImageView(context).apply {
                setImageResource(R.drawable.ic_contacts)
                setOnClickListener { inputListener?.onContactClick(this@CustomEditText) }
            }, LayoutParams(ResourceUtils.dpToPx(36), ResourceUtils.dpToPx(36), Gravity.END or Gravity.CENTER_VERTICAL))
        }
    }

    /** The field keeps showing its text but takes no typing. */
    fun disableEditing() {
        editText.isEnabled = false
    }

    fun clearError() {
        editText.error = null
    }

    /** Fills the field with a chosen number. */
    fun setPhoneText(number: UserPhoneNumber) = setText(number.phoneNumber)
}
