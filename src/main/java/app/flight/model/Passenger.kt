package app.flight.model

import java.io.Serializable

/** A traveller on a ticket. */
class Passenger : Serializable
