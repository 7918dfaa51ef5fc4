package ir.mimelin.android.ui.evrato.cards.cards.add.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatRadioButton
import app.payment.model.RadioThumbModel

/**
 * One choice of the add-card screen's own card / destination card pair: shows the model's title and
 * its checked state. The screen checks and unchecks the pair itself, so a tap only reaches its click
 * listener.
 */
class RadioThumbView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatRadioButton(context, attrs) {

    fun bind(model: RadioThumbModel) {
        text = model.title
        isChecked = model.checked
    }

    override fun toggle() {}
}
