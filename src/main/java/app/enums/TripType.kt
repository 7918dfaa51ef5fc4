/*
 * Whether a flight search is one way or a round trip.
 */
package app.enums

enum class TripType { ONE_WAY, ROUND_TRIP }
