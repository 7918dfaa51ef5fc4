package app.payment.model

/**
 * The user's settings on this device; the preferences keep them.
 */
class RequestSetting {
    var payWithOneClick: Boolean = false
    var inAppBrowser: Boolean = false
    var loginPass: Boolean = false
    var marketUrl: String? = null
    var directUrl: String? = null
    /** The user unlocks the app with a fingerprint. */
    var fingerprintEnabled: Boolean = false
    /** The device could read a fingerprint when the passcode settings last looked. */
    var passwordEnabled: Boolean = false
}
