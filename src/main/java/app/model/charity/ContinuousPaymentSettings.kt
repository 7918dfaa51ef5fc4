package app.model.charity

class ContinuousPaymentSettings
