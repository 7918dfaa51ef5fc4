package app.insurance.general.model

import app.model.BaseModel

class CitiesResponse : BaseModel()
