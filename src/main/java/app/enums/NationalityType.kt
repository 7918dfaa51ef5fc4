/*
 * Passenger nationality, Iranian or other, with the API code in value.
 */
package app.enums

enum class NationalityType(val value: String) {
    IR("ir"), OTHER("other")
}
