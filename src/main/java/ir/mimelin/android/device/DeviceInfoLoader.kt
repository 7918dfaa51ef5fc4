package ir.mimelin.android.device

import android.content.Context
import android.os.Build

/** The device's maker and model name, handed to a callback (as the support chat's session data wants them). */
class DeviceInfoLoader private constructor(private val context: Context) {

    class DeviceInfo(val manufacturer: String, val deviceName: String) {
        override fun toString() = "$manufacturer $deviceName"
    }

    interface Callback {
        fun onFinished(info: DeviceInfo, error: Exception?)
    }

    fun request(callback: Callback) {
        callback.onFinished(DeviceInfo(Build.MANUFACTURER ?: "", Build.MODEL ?: ""), null)
    }

    companion object {
        fun with(context: Context) = DeviceInfoLoader(context.applicationContext)
    }
}
