package app.model.auth

/** A login with the phone number as the user name. */
data class LoginRequest(val username: String, val password: String) {

    /** The form of POST auth/login. */
    fun toMap(): Map<String, String> = mapOf("username" to username, "password" to password)
}
