package app.model.user

import app.model.BaseModel

class ShortcutsResponse : BaseModel()
