package app.model.charity

import app.model.BaseModel

class CharityListResponse : BaseModel()
