package app.model.user

import app.model.BaseModel

class PagedInviteesResponse : BaseModel()
