/*
 * Passenger age categories, with the lowercase codes the API uses.
 */
package app.enums

enum class PassengerType(val value: String) {
    ADULT("adult"), CHILD("child"), INFANT("infant")
}
