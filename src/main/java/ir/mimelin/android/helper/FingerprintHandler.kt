/*
 * Wraps one fingerprint session. startAuth opens it with a fresh CancellationSignal, the platform
 * calls back here, and stopListening cancels the session and clears the signal that isListening
 * reads.
 */
package ir.mimelin.android.helper

import android.annotation.TargetApi
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.os.CancellationSignal

/**
 * Listens for a fingerprint with the platform FingerprintManager and tells the listener, if any,
 * whether it matched.
 */
@Suppress("DEPRECATION")
@TargetApi(Build.VERSION_CODES.M)
class FingerprintHandler(private val context: Context, private val listener: Listener? = null) : FingerprintManager.AuthenticationCallback() {

    interface Listener {
        fun onFingerprintAuthenticated()

        fun onFingerprintFailed()
    }

    private var cancellationSignal: CancellationSignal? = null

    /**
     * Returns false when no session was started, or after stopListening, since the signal is then
     * null.
     */
    fun isListening(): Boolean = cancellationSignal?.isCanceled == false

    fun startAuth(manager: FingerprintManager?, cryptoObject: FingerprintManager.CryptoObject?) {
        // A null manager, which FingerprintHelper.getManager returns below M, starts nothing.
        manager ?: return
        cancellationSignal = CancellationSignal()
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null)
    }

    fun stopListening() {
        cancellationSignal?.cancel()
        cancellationSignal = null
    }

    override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
        listener?.onFingerprintAuthenticated()
    }

    override fun onAuthenticationFailed() {
        listener?.onFingerprintFailed()
    }

    /**
     * Errors reach the listener only while a session is still open, so one arriving after
     * stopListening, such as the cancellation itself, is dropped.
     */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
        if (isListening()) listener?.onFingerprintFailed()
    }
}
