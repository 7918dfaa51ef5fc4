package ir.mimelin.android.widget

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.ViewCompat

/** The passcode field of the lock and passcode screens; its underline takes a state's colour. */
class PassCodeEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {

    constructor(context: Context) : this(context, null)

    fun setTintColor(color: Int) = ViewCompat.setBackgroundTintList(this, ColorStateList.valueOf(color))
}
