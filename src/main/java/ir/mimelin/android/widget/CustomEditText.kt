package ir.mimelin.android.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.res.ResourcesCompat
import app.bills.response.SavedBill
import app.enums.Operator
import app.model.user.UserPhoneNumber
import ir.mimelin.android.R
import ir.mimelin.android.utils.PhoneNumberUtils
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.TextUtils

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

        /** The icon at the field's left (setLeftIcon) was tapped. */
        fun onLeftIconClick(view: View) {}

        /** The contacts icon of a phone number field was tapped. */
        fun onContactClick(view: View) {}
    }

    /** The "add" row at the end of the suggestions was tapped. */
    interface AddNumberListener {
        fun onAddNumberClick() {}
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
            if (hasFocus) showSuggestions()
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

    private var addNumberListener: AddNumberListener? = null
    private var suggestions: List<Any> = emptyList()
    private var selectedPhone: UserPhoneNumber? = null
    private val leftIcon = ImageView(context).apply {
        visibility = View.GONE
        setOnClickListener { inputListener?.onLeftIconClick(it) }
    }
    private val rightIcon = ImageView(context).apply { visibility = View.GONE }
    private val bottomInfo = TextView(context).apply { visibility = View.GONE }

    init {
        val size = ResourceUtils.dpToPx(36)
        addView(leftIcon, LayoutParams(size, size, Gravity.LEFT or Gravity.CENTER_VERTICAL))
        addView(rightIcon, LayoutParams(size, size, Gravity.RIGHT or Gravity.CENTER_VERTICAL))
        addView(bottomInfo, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        editText.setOnClickListener { showSuggestions() }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                if (selectedPhone?.phoneNumber != text) selectedPhone = null
            }
        })
    }

    /** Empty, whitespace aside. */
    val isEmptyNumber: Boolean
        get() = isEmpty()

    fun isEmptyInput(): Boolean = isEmpty()

    fun clearInput() = setText("")

    fun setHint(hint: String) {
        editText.hint = hint
    }

    fun setImeOption(option: Int) {
        editText.imeOptions = option
    }

    fun setInputType(type: Int) {
        editText.inputType = type
    }

    fun setGravityCenter() {
        editText.gravity = Gravity.CENTER
    }

    /** Marks the field wrong, with the invalid-number message. */
    fun showError() {
        setError(R.string.error_invalid_number)
    }

    fun showInvalid() = showError()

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

    fun addTextChangedListener(watcher: TextWatcher) = editText.addTextChangedListener(watcher)

    fun setMAddNumberListener(listener: AddNumberListener?) {
        addNumberListener = listener
    }

    /** Saved bills offered under the field; choosing one fills its number. */
    fun setSuggestionListBill(bills: ArrayList<SavedBill>) {
        suggestions = bills
    }

    /** Saved then recent numbers offered under the field; choosing one fills it (setPhoneText). */
    fun setSuggestionListPhone(savedPhones: ArrayList<UserPhoneNumber>, resencePhones: ArrayList<UserPhoneNumber>) {
        suggestions = savedPhones + resencePhones
    }

    /** Fills the field with a chosen number, which getSelectedUserPhoneNumber gives until the text changes. */
    fun setPhoneText(number: UserPhoneNumber) {
        setText(number.phoneNumber)
        selectedPhone = number
    }

    fun getSelectedUserPhoneNumber(): UserPhoneNumber? = selectedPhone ?: text.takeIf { PhoneNumberUtils.isValidMobile(it) }?.let { UserPhoneNumber(it) }

    /** The operator of the number in the field. */
    fun getSelectedOperator(): Operator? = Operator.fromPhoneNumber(text) ?: customOperator

    fun setLeftIcon(icon: Int) {
        leftIcon.setImageResource(icon)
        leftIcon.visibility = View.VISIBLE
    }

    fun getLeftIcon(): Drawable? = leftIcon.drawable

    /** A colour resource. */
    fun setLeftIconColorTint(color: Int) {
        leftIcon.setColorFilter(ResourceUtils.getColor(context, color))
    }

    /** An icon at the field's right; 0 takes it away. */
    fun setRightIcon(icon: Int) {
        rightIcon.setImageResource(icon)
        rightIcon.visibility = if (icon == 0) View.GONE else View.VISIBLE
    }

    /**
     * A line under the field (no text hides it), in the colour resource given; the last argument is its font
     * (MobileTopUp) or the drawable at its start (the top-up and package tabs).
     */
    fun setBottomInfo(info: String?, color: Int?, font: Int) {
        bottomInfo.text = info
        bottomInfo.visibility = if (info.isNullOrEmpty()) View.GONE else View.VISIBLE
        color?.let { bottomInfo.setTextColor(ResourceUtils.getColor(context, it)) }
        if (resources.getResourceTypeName(font) == "font") bottomInfo.typeface = ResourcesCompat.getFont(context, font)
        else bottomInfo.setCompoundDrawablesRelativeWithIntrinsicBounds(font, 0, 0, 0)
        bottomInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        (editText.layoutParams as LayoutParams).bottomMargin = if (bottomInfo.visibility == View.VISIBLE) ResourceUtils.dpToPx(20) else 0
        editText.requestLayout()
    }

    private fun showSuggestions() {
        if (suggestions.isEmpty() && addNumberListener == null || !isAttachedToWindow) return
        val rows = suggestions.map {
            if (it is SavedBill) "${it.billTitle.orEmpty()} ${it.getBillId()}" else (it as UserPhoneNumber).let { n -> "${n.nickname} ${n.phoneNumber}" }
        } + listOfNotNull(addNumberListener?.let { context.getString(R.string.add) })
        popup = ListPopupWindow(context).apply {
            anchorView = this@CustomEditText
            setAdapter(ArrayAdapter(context, android.R.layout.simple_list_item_1, rows))
            setOnItemClickListener { _, _, position, _ ->
                dismiss()
                when (val chosen = suggestions.getOrNull(position)) {
                    null -> addNumberListener?.onAddNumberClick()
                    is SavedBill -> setText(chosen.getBillId())
                    is UserPhoneNumber -> {
                        setPhoneText(chosen)
                        inputListener?.onNumberSelected(chosen)
                    }
                }
            }
            show()
        }
    }

    private var customOperator: Operator? = null

    private var popup: ListPopupWindow? = null

    /** Closes the suggestions list if it is open. */
    fun hideSuggestions() {
        popup?.dismiss()
    }

    /** 0 normal, 1 valid, 2 wrong (the field shows its error). */
    var state: Int = 0
        private set

    /** The typed toman amount in rials. */
    val inputAsPriceRial: String
        get() = ((TextUtils.normalize(text).toLongOrNull() ?: 0L) * 10).toString()

    fun hasError(): Boolean = editText.error != null

    /** The operator the user chose for a number whose prefix names none; shown at the field's right. */
    fun setCustomOperator(operator: Operator) {
        customOperator = operator
        setRightIcon(operator.icon)
    }

    fun setErrorState() {
        state = 2
        showError()
    }

    fun setNormalState() {
        state = 0
        clearError()
    }

    fun setValidState() {
        state = 1
        clearError()
    }
}
