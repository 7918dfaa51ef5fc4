/*
 * Decides whether a fingerprint can be read and prepares the cipher behind it. getStatus runs the
 * device checks and, only if all of them pass, initCipher loads or makes the key and readies an
 * encrypting AES/CBC cipher. getCryptoObject wraps that cipher, so it stays null until getStatus
 * has returned READY at least once.
 */
package ir.mimelin.android.helper

import android.Manifest
import android.annotation.TargetApi
import android.app.KeyguardManager
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyPermanentlyInvalidatedException
import android.security.keystore.KeyProperties
import androidx.core.content.ContextCompat
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

/**
 * Whether this device can unlock the app with a fingerprint, and the platform FingerprintManager
 * with a CryptoObject (an AES key in the Android key store under keyName) to authenticate with.
 */
@Suppress("DEPRECATION")
class FingerprintHelper(private val context: Context, private val keyName: String) {

    /**
     * These are the status codes getStatus returns; the order of the checks there decides which
     * one a device reports.
     */
    companion object {
        const val NOT_SUPPORTED = 100
        const val NO_HARDWARE = 200
        const val NO_PERMISSION = 300
        const val NO_SCREEN_LOCK = 400
        const val NO_FINGERPRINT_ENROLLED = 500
        const val READY = 600
        const val KEY_FAILED = 700
    }

    private var cipher: Cipher? = null

    /**
     * One of the constants above; READY when a fingerprint can be read now. A key that a new
     * fingerprint or a removed screen lock made invalid is replaced only with resetInvalidKey.
     */
    fun getStatus(resetInvalidKey: Boolean = false): Int {
        // The checks run from broadest to narrowest and the first failure wins: a phone with a
        // sensor but no screen lock and no fingerprints gets NO_SCREEN_LOCK.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return NOT_SUPPORTED
        val manager = getManager()
        if (manager == null || !manager.isHardwareDetected) return NO_HARDWARE
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) return NO_PERMISSION
        if (!(context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardSecure) return NO_SCREEN_LOCK
        if (!manager.hasEnrolledFingerprints()) return NO_FINGERPRINT_ENROLLED
        return if (initCipher(resetInvalidKey)) READY else KEY_FAILED
    }

    fun getManager(): FingerprintManager? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) context.getSystemService(FingerprintManager::class.java) else null

    @TargetApi(Build.VERSION_CODES.M)
    fun getCryptoObject(): FingerprintManager.CryptoObject? = cipher?.let { FingerprintManager.CryptoObject(it) }

    @TargetApi(Build.VERSION_CODES.M)
    private fun initCipher(resetInvalidKey: Boolean = false): Boolean = try {
        // The Android key store must be loaded, with no stream, before its entries can be read.
        val keyStore = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }
        // An existing key under keyName is reused, and a new one is generated only when none
        // exists.
        val key = keyStore.getKey(keyName, null) as SecretKey? ?: KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore").run {
            init(KeyGenParameterSpec.Builder(keyName, KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                .setUserAuthenticationRequired(true)
                .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                .build())
            generateKey()
        }
        // The transformation is built from the key's own algorithm, block mode and padding,
        // because a mismatch makes init throw.
        cipher = Cipher.getInstance("${KeyProperties.KEY_ALGORITHM_AES}/${KeyProperties.BLOCK_MODE_CBC}/${KeyProperties.ENCRYPTION_PADDING_PKCS7}")
            .apply { init(Cipher.ENCRYPT_MODE, key) }
        true
    } catch (e: KeyPermanentlyInvalidatedException) {
        // Without resetInvalidKey this ends as KEY_FAILED. With it, the stale key is deleted and
        // initCipher is tried once more with the default false, so a second invalid key cannot
        // recurse.
        if (!resetInvalidKey) false else try {
            KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.deleteEntry(keyName)
            initCipher()
        } catch (e2: Exception) {
            e2.printStackTrace()
            false
        }
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
