package app.model.transaction

import app.model.BaseResponse

/** The answer to a credit withdrawal request (POST transaction/credit/withdrawal). */
class InsuranceDetail : BaseResponse()
