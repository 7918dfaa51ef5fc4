/*
 * Payment request for buying body insurance, holding the chosen coverage, the provider item and
 * the receipt info. Its title is the buy_body_insurance string, read through the application
 * context.
 */
package app.model.transaction

import app.insurance.body.model.BodyReceiptInfo

import app.insurance.model2.MyInsuranceItem

import ir.mimelin.android.Base
import ir.mimelin.android.R

/**
 * Body insurance transaction request
 */
class BodyInsuranceRequest : TransactionRequest() {
    var coverage: Int = 0
    var provider : MyInsuranceItem? = null
    var bodyInsurance: BodyReceiptInfo? = null


    override fun getTitle(): String = Base.get().applicationContext.getString(R.string.buy_body_insurance)
}
