package app.model.mpl

import app.model.BaseModel

class MplRequest : BaseModel()
