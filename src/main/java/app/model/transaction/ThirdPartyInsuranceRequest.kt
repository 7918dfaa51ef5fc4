/*
 * Payment request for third-party insurance, holding the coverage, the provider item and the
 * receipt info. Its title is the buy_thirdparty_insurance string, read through the application
 * context.
 */
package app.model.transaction

import app.insurance.model2.MyInsuranceItem

import app.insurance.model2.ReceiptInfo

import ir.mimelin.android.Base
import ir.mimelin.android.R

/**
 * Third Party insurance transaction request
 */
class ThirdPartyInsuranceRequest : TransactionRequest() {
    var coverage: Int = 0
    var provider : MyInsuranceItem? = null
    var thirdPartyInsurance: ReceiptInfo? = null

    override fun getTitle(): String {
        return Base.get().applicationContext.getString(R.string.buy_thirdparty_insurance)
    }
}
