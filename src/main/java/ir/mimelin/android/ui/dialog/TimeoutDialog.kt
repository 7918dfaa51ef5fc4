package ir.mimelin.android.ui.dialog

import android.app.AlertDialog
import android.content.Context
import ir.mimelin.android.R

/** Tells the user that the shown results are old: retry loads them again, cancel leaves. */
class TimeoutDialog(private val context: Context) {

    interface Listener {
        fun onRetry()
        fun onCancel()
    }

    var listener: Listener? = null

    fun show() {
        AlertDialog.Builder(context)
            .setTitle(R.string.timeout_dialog_title)
            .setMessage(R.string.timeout_dialog_message)
            .setCancelable(false)
            .setPositiveButton(R.string.timeout_dialog_retry) { _, _ -> listener?.onRetry() }
            .setNegativeButton(R.string.timeout_dialog_cancel) { _, _ -> listener?.onCancel() }
            .show()
    }
}
