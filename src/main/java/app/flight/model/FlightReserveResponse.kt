package app.flight.model

import app.model.BaseModel

class FlightReserveResponse : BaseModel()
