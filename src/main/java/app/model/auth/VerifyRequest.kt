package app.model.auth

/** The code sent to a phone that is signing up. */
data class VerifyRequest(val phone: String, val code: String) {

    /** The form of POST auth/register/verify. */
    fun toMap(): Map<String, String> = mapOf("phone" to phone, "code" to code)
}
