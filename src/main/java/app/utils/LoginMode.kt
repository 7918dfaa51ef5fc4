package app.utils

/**
 * How the user is signed in; the preferences keep the type code.
 */
enum class LoginMode(val type: Int) {
    LOGGED_IN_MODE_LOGGED_OUT(0),
    LOGGED_IN_MODE_GUEST(1),
    LOGGED_IN_MODE_SERVER(2)
}
