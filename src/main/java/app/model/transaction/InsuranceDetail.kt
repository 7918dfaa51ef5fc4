package app.model.transaction

import app.model.BaseModel

class InsuranceDetail : BaseModel()
