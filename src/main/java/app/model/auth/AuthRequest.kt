package app.model.auth

import java.io.Serializable

/** A sign-up: the phone, the chosen password and the referrer id of whoever invited the user (may be empty). */
data class AuthRequest(val phone: String, val password: String, val referrerId: String) : Serializable {

    /** The form of POST auth/register. */
    fun toMap(): Map<String, String> = mapOf("phone" to phone, "password" to password, "referrerId" to referrerId)
}
