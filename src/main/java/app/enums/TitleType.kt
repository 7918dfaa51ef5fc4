/*
 * Passenger titles Mr and Ms, with the API's lowercase codes.
 */
package app.enums

enum class TitleType(val value: String) {
    MR("mr"), MS("ms")
}
