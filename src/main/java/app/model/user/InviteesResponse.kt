package app.model.user

import app.model.BaseModel

class InviteesResponse : BaseModel()
