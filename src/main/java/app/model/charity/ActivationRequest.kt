package app.model.charity

class ActivationRequest
