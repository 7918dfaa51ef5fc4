package app.flight.model

import java.io.Serializable

/** The traveller that a refund penalty is for. */
class PassengerInfo : Serializable
