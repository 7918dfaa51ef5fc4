package ir.mimelin.android.utils

import android.util.Log

/**
 * The app's log, under one tag. report = false keeps a message to this device's log only.
 */
object Logger {
    private const val TAG = "mimelin"

    fun log(message: String, report: Boolean = true) {
        Log.d(TAG, message)
    }

    fun debug(message: String) = log(message)

    fun d(message: String) = log(message)

    fun e(message: String) {
        Log.e(TAG, message)
    }

    fun error(message: String) = e(message)
}
