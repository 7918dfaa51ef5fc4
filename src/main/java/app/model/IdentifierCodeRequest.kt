package app.model

class IdentifierCodeRequest
