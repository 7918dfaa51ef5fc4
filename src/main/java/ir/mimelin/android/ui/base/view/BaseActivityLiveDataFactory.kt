/*
 * Hands out a new, empty live data of string-and-flag pairs on every call.
 */
package ir.mimelin.android.ui.base.view

import androidx.lifecycle.MutableLiveData as o_2

object BaseActivityLiveDataFactory : () -> o_2<Pair<String, Boolean>> {
    override operator fun invoke() = o_2<Pair<String, Boolean>>()
}
