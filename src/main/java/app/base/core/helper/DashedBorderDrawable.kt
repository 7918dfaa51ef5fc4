package app.base.core.helper

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * The transfer form's amount watcher: while its field is empty the field shows a dashed border
 * (ir.mimelin.android.helper.DashedBorderDrawable, dashes of dashWidth dp); once an amount is typed
 * the border goes.
 */
class DashedBorderDrawable(private val editText: EditText, private val dashWidth: Float) : TextWatcher {

    init {
        afterTextChanged(editText.text)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        editText.background = if (s.isNullOrEmpty()) ir.mimelin.android.helper.DashedBorderDrawable(editText.context, dashWidth) else null
    }
}
