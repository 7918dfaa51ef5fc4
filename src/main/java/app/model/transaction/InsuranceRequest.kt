/*
 * Insurance payment request holding a coverage value plus third-party or body details.
 */
package app.model.transaction

import ir.mimelin.android.Base
import ir.mimelin.android.R

import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo

import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo

class InsuranceRequest : TransactionRequest() {
    var coverage: Int = 0
    var thirdPartyInfo: ThirdPartyInsuranceInfo? = null
    var bodyInfo: BodyInsuranceInfo? = null

    /**
     * The title depends on thirdPartyInfo alone: a non-null value gives the third-party string,
     * and otherwise the body string is used, even when bodyInfo is null too.
     */
    override fun getTitle(): String {
        return if (thirdPartyInfo != null) Base.get().applicationContext.getString(R.string.buy_thirdparty_insurance)
        else Base.get().applicationContext.getString(R.string.buy_body_insurance)
    }
}
