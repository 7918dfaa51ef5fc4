package app.insurance.body.model

class BodyRecipientRequest
