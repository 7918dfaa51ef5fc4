package ir.mimelin.android.widget

import android.content.Context
import app.enums.NationalityType
import ir.mimelin.android.R

/** A passenger's nationality: Iranian or foreign. */
class NationalityView(context: Context) : ToggleStateView<NationalityType>(
    context, listOf(NationalityType.IR to R.string.nationality_ir, NationalityType.OTHER to R.string.nationality_other)
) {
    /** With two choices, choosing means taking the other one; currentState holds it on return. */
    fun showDialog() = toggleState()
}
