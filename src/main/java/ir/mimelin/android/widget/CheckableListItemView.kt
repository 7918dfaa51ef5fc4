/*
 * Lays out a 48dp-tall row with a title text and a check box, aligned to the right and centred
 * vertically. Callers set the text and the check state; the check box itself does not react to
 * taps.
 */
package ir.mimelin.android.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatCheckBox

import ir.mimelin.android.helper.LayoutHelper
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.R

class CheckableListItemView(context: Context) : LinearLayout(context) {

    private val titleView: HSTextView
    private val checkBox: AppCompatCheckBox

    init {
        orientation = HORIZONTAL
        ViewUtils.applyDefaults(this)
        gravity = Gravity.CENTER_VERTICAL or
                Gravity.RIGHT

        titleView = HSTextView(context, 2131296265, 14F, R.color.gray_500)

        // Not clickable, so touches go to the row and the state changes only through setChecked.
        checkBox = AppCompatCheckBox(context).apply {
            isClickable = false
        }

        addView(titleView, LayoutHelper.createLinear(LayoutHelper.wrapContent(), LayoutHelper.wrapContent()).apply {
            rightMargin = ResourceUtils.dpToPx(24)
        })
        addView(checkBox, LayoutHelper.createLinear(LayoutHelper.wrapContent(), LayoutHelper.wrapContent()).apply {
            rightMargin = ResourceUtils.dpToPx(16)
        })
    }

    fun setTitle(title: Int) = setTitle(context.getString(title))

    fun setTitle(title: String) {
        titleView.text = title
    }

    fun setChecked(value: Boolean) {
        // Returns early when the box already shows the requested state.
        if (value == checkBox.isChecked)
            return
        checkBox.isChecked = value
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width follows the parent's spec while the height is forced to exactly 48dp.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(ResourceUtils.dpToPx(48), View.MeasureSpec.EXACTLY))
    }
}
