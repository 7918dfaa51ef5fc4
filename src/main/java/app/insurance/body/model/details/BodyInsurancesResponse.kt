package app.insurance.body.model.details

import app.model.BaseModel

class BodyInsurancesResponse : BaseModel()
