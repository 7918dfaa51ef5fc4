package ir.mimelin.android.adapter

/** Where the user's identity check stands, as the server's verificationStatus names it. */
enum class VerificationStatus(val value: String) {
    UNVERIFIED("unverified"),
    MISSING_DOCUMENTS("missingDocuments"),
    VERIFYING("verifying"),
    VERIFIED("verified"),
    REJECTED("rejected");

    companion object {
        fun from(value: String?): VerificationStatus? = values().firstOrNull { it.value == value }
    }
}
