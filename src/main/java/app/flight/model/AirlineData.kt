package app.flight.model

import java.io.Serializable

/** A flight offer as the search returns it. */
class AirlineData : Serializable {
    /** The airline that flies it. */
    class Airline : Serializable
}
