package lib.view.spacing

import android.view.View

/** Padding helpers of the transfer forms. */
object ViewSpacing {

    /** Sets the left and right padding to horizontal, keeping top and bottom. */
    fun setSpacing(view: View, horizontal: Int) = view.setPadding(horizontal, view.paddingTop, horizontal, view.paddingBottom)
}
