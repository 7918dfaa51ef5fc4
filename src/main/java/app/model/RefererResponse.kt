package app.model

class RefererResponse : BaseModel()
