/*
 * Pairs a material TextInputLayout with its own TextInputEditText and exposes setters that forward
 * to that field. The field is created along with the layout but only becomes a child when
 * addEditText is called, so that call has to come before the view is shown. The setters change the
 * field whether or not it has been added.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.graphics.Typeface
import android.text.InputFilter
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.util.TypedValue

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import ir.mimelin.android.helper.LayoutHelper
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.applyCursorColor
import ir.mimelin.android.utils.ViewUtils

import org.jetbrains.anko.hintResource
import org.jetbrains.anko.hintTextColor

class HSTextInputLayout(context: Context) : TextInputLayout(context) {

    val mEditText = TextInputEditText(context)

    var mListener: CustomEditText.CardInputListener? = null

    /**
     * Call once only: a second call would add a view that already has a parent, which throws.
     */
    fun addEditText() {
        addView(mEditText, LayoutHelper.createLinear(width = LayoutHelper.matchParent(), height = LayoutHelper.wrapContent()))
    }

    /**
     * Watchers are added and never replaced, so repeated calls stack up.
     */
    fun addTextWatcher(watcher: TextWatcher) {
        mEditText.addTextChangedListener(watcher)
    }

    fun setTextChangeListener(block: (String) -> Unit) {
        ViewUtils.onTextChanged(mEditText, block)
    }

    /**
     * True for null or zero-length text; spaces count as content.
     */
    fun isEmpty(): Boolean = mEditText.text.isNullOrEmpty()

    val text: String get() = mEditText.text.toString()

    fun setCursorColor(cursorColorId: Int) {
        mEditText.applyCursorColor(cursorColorId)
    }

    fun setFilters(filters: Array<InputFilter>) {
        mEditText.filters = filters
    }

    /**
     * res is a string resource id.
     */
    fun setHintRes(res: Int) {
        mEditText.hintResource = res
    }

    /**
     * hintTextColor is a colour resource id, resolved before it is applied.
     */
    fun setHintTextColor(hintTextColor: Int) {
        mEditText.hintTextColor = ResourceUtils.getColor(context, hintTextColor)
    }

    fun setImeOption(option: Int) {
        mEditText.imeOptions = option
    }

    fun setInputType(type: Int) {
        mEditText.inputType = type
    }

    fun setKeyListener(listener: DigitsKeyListener) {
        mEditText.keyListener = listener
    }

    /**
     * Sets maxLines to 1 as well as turning on single-line mode.
     */
    fun setSingleLine() {
        mEditText.setSingleLine()
        mEditText.maxLines = 1
    }

    fun setText(value: String) {
        mEditText.setText(value)
    }

    /**
     * color is a colour resource id, not a colour value.
     */
    fun setTextColor(color: Int) {
        mEditText.setTextColor(ResourceUtils.getColor(context, color))
    }

    fun setTextGravity(gravity: Int) {
        mEditText.gravity = gravity
    }

    /**
     * The size is taken in sp, so it follows the user's font scale.
     */
    fun setTextSize(sp: Float) {
        mEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp)
    }

    fun setTextTypeface(typeface: Typeface) {
        mEditText.setTypeface(typeface)
    }


}
