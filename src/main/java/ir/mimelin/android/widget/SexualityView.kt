package ir.mimelin.android.widget

import android.content.Context
import app.enums.TitleType
import ir.mimelin.android.R

/** A passenger's title: Mr or Ms. */
class SexualityView(context: Context) : ToggleStateView<TitleType>(
    context, listOf(TitleType.MR to R.string.title_mr, TitleType.MS to R.string.title_ms)
) {
    /** With two choices, choosing means taking the other one; currentState holds it on return. */
    fun showDialog() = toggleState()
}
