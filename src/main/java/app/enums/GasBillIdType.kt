package app.enums

/**
 * Which number identifies a gas bill.
 */
enum class GasBillIdType(val namePersian: String) {
    BILL_ID("Bill ID"),
    SUBSCRIPTION_ID("Subscription ID")
}
