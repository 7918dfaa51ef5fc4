package ir.mimelin.android.listener

import android.view.View

/**
 * Taps on a list row, as reported by RecyclerItemClickListener.
 */
interface OnItemClickListener {
    fun onItemClick(view: View, position: Int)

    fun onItemLongClick(view: View, position: Int) {}
}
