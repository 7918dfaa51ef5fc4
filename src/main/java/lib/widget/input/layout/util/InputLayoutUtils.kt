package lib.widget.input.layout.util

import com.google.android.material.textfield.TextInputLayout

/**
 * The look that the transfer forms give their text input layouts: an outlined box, and where the
 * hint and the typed text sit.
 */
object InputLayoutUtils {

    fun applyDefaults(layout: TextInputLayout) {
        layout.boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_OUTLINE
        layout.isHintAnimationEnabled = true
    }

    /** layoutGravity places the layout's children (the hint and the error), textGravity the typed text. */
    fun setGravity(layout: TextInputLayout, layoutGravity: Int, textGravity: Int) {
        layout.gravity = layoutGravity
        layout.editText?.gravity = textGravity
    }
}
