package ir.mimelin.android.widget.bannerslider

import android.content.Context
import com.google.android.material.button.MaterialButton
import ir.mimelin.android.R
import ir.mimelin.android.widget.HSButton

/** An outlined button with a drop-down arrow after its text, for opening a picker. */
class ArrowButton(context: Context, textRes: Int) :
    HSButton(context, R.attr.materialButtonOutlinedStyle, textRes) {

    init {
        setIconResource(R.drawable.ic_arrow_button_down)
        iconGravity = MaterialButton.ICON_GRAVITY_TEXT_END
    }
}
