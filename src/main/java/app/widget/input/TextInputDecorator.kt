package app.widget.input

import com.google.android.material.textfield.TextInputLayout

/** Gives a text input layout the outlined box look, and places its labels and its text. */
object TextInputDecorator {
    fun attach(layout: TextInputLayout) {
        layout.boxBackgroundMode = TextInputLayout.BOX_BACKGROUND_OUTLINE
    }

    /** labelGravity places the hint and helper lines, textGravity the typed text. */
    fun setGravity(layout: TextInputLayout, labelGravity: Int, textGravity: Int) {
        layout.gravity = labelGravity
        layout.editText?.gravity = textGravity
    }
}
