package ir.mimelin.android.helper

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * A grid whose first column is on the right.
 */
class RtlGridLayoutManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {
    override fun isLayoutRTL(): Boolean = true
}
