/*
 * Presenter contract for the third-party insurance screen: it offers validity durations and
 * requests a quote for the entered car details.
 */
package app.insurance.thirdparty.presenter

import app.base.presenter.TransactionPresenter
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo

interface ThirdPartyInsurancePresenter<V : ThirdPartyInsuranceView> : TransactionPresenter<V> {
  fun loadDurations()
  fun requestQuote(thirdPartyInsuranceInfo: ThirdPartyInsuranceInfo)
}
