/*
 * Screen contract the third-party insurance presenter drives: it receives the duration choices,
 * the inquiry built from the form, and then the covers and invoices returned for it.
 */
package app.insurance.thirdparty.presenter

import app.ui.base.BaseView
import app.insurance.model2.InsuranceValidityDuration
import app.insurance.model2.ThirdPartyCover
import app.insurance.model2.ThirdpartyInquiry
import app.insurance.model2.ThirdpartyInsuranceInvoice

interface ThirdPartyInsuranceView : BaseView {
  fun showDurations(durations : ArrayList<InsuranceValidityDuration>)
  fun showCovers(covers : ArrayList<ThirdPartyCover>)
  fun showQuoteRequest(inquiry : ThirdpartyInquiry)
  fun showInvoices(invoices : ArrayList<ThirdpartyInsuranceInvoice>)
}
