/*
 * Produces third-party car insurance quotes. loadDurations hands the view a fixed list of validity
 * periods. requestQuote turns the form's ThirdPartyInsuranceInfo into a ThirdpartyInquiry, shows
 * that inquiry and a loading state, then starts the covers request and the inquiry request
 * together. Observable.zip pairs their results through ThirdPartyQuoteCombiner into a MyResult,
 * which is observed on the UI scheduler. The subscription is held in compositeDisposable so it can
 * be disposed with the presenter.
 */
package app.insurance.thirdparty.presenter

import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.model.BaseModel
import app.insurance.model2.InsuranceValidityDuration
import app.insurance.model2.ThirdpartyInquiry
import app.insurance.thirdparty.response.CoversResponse
import app.insurance.thirdparty.response.InvoicesResponse
import app.api.service.BaseErrorObserver
import ir.mimelin.android.utils.SchedulerProvider
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import javax.inject.Inject
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo

class ThirdPartyInsurancePresenterImpl<V : ThirdPartyInsuranceView>
@Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ThirdPartyInsurancePresenter<V> {
  override fun loadDurations() {
    // Ids run from 7 down to 1 in list order; the view receives the list exactly as built here.
    view?.showDurations(arrayListOf(
            InsuranceValidityDuration(7, "یک ساله"),
            InsuranceValidityDuration(6, "نه ماهه"),
            InsuranceValidityDuration(5, "هشت ماهه"),
            InsuranceValidityDuration(4, "شش ماهه"),
            InsuranceValidityDuration(3, "چهار ماهه"),
            InsuranceValidityDuration(2, "سه ماهه"),
            InsuranceValidityDuration(1, "دو ماهه"),
    ))
  }

  override fun requestQuote(thirdPartyInsuranceInfo: ThirdPartyInsuranceInfo) {
    val inquiry = ThirdpartyInquiry()
    // Each missing selection falls back to id 0 or an empty date string, so an inquiry is built
    // even from a partly filled form.
    inquiry.carId = thirdPartyInsuranceInfo.carModel?.modelId?:0
    inquiry.generatedYear = thirdPartyInsuranceInfo.carConstructionYear?.id?:0
    inquiry.typeId = thirdPartyInsuranceInfo.carTypes?.carTypeId?:0
    inquiry.oldInsureCompanyId = thirdPartyInsuranceInfo.carOldInsureCompany?.companyId?:0
    inquiry.oldInsureStartDate = thirdPartyInsuranceInfo.formerInsuranceStartDate?.date?:""
    // Without a former insurer (id -1) the car's release date stands in for the end date
    inquiry.oldInsureEndDate = if (thirdPartyInsuranceInfo.carOldInsureCompany?.companyId == -1) {
      thirdPartyInsuranceInfo.carReleaseDate?.date?:""
    } else
      thirdPartyInsuranceInfo.formerInsuranceEndDate?.date?:""

    inquiry.thirdDiscountId = thirdPartyInsuranceInfo.thirdPartyDiscount?.discountId?:0
    inquiry.driverDiscountId = thirdPartyInsuranceInfo.thirdPartyDriverDiscount?.discountId?:0

    // Damage ids are copied only when the former insurance was used; any of those three selections
    // left null throws NullPointerException at its !!.
    if (thirdPartyInsuranceInfo.hasFormerInsuranceUse) {
      inquiry.isOldInsureUsed = thirdPartyInsuranceInfo.hasFormerInsuranceUse
      inquiry.thirdLifeDamageId = thirdPartyInsuranceInfo.thirdPartyLifeDamage?.damageId!!
      inquiry.thirdFinancialDamageId = thirdPartyInsuranceInfo.thirdPartyFinancialDamage?.damageId!!
      inquiry.driverLifeDamageId = thirdPartyInsuranceInfo.driverLifeDamage?.damageId!!
    }

    // The view sees the finished inquiry and the loading state before either request starts.
    view?.showQuoteRequest(inquiry)
    view?.showLoading()
    // zip emits only once both requests have produced a value, and an error from either one ends
    // the combined stream at BaseErrorObserver.
    val res = Observable.zip(dataManager.getThirdPartyCovers(), dataManager.inquireThirdPartyInsurance(inquiry),
            ThirdPartyQuoteCombiner).observeOn(schedulerProvider.ui()).subscribeWith(object : BaseErrorObserver<MyResult>(view) {
      override fun handleData(data: MyResult?) {

        // Covers and invoices are checked on their own, so a failed or empty part does not stop
        // the other from being shown.
        if (data?.covers != null && data.covers.isSuccess && data.covers.data != null)
          view?.showCovers(data.covers.data?.covers!!)

        if (data?.inquiryResponse != null && data.inquiryResponse.isSuccess && data.inquiryResponse.data != null)
          view?.showInvoices(data.inquiryResponse.data?.invoices!!)
      }
    })

    // Disposing compositeDisposable later drops this subscription, so a response arriving
    // afterwards is not delivered.
    compositeDisposable.add(res)
  }

  // Joins the covers and the quote of the two parallel requests into one result
  object ThirdPartyQuoteCombiner : BiFunction<CoversResponse, InvoicesResponse, MyResult> {
    override fun apply(thirdpartyCoverResponse: CoversResponse, thirdpartyInsuranceInvoiceResponse: InvoicesResponse): MyResult {
      return MyResult(thirdpartyCoverResponse, thirdpartyInsuranceInvoiceResponse)
    }
  }

  /**
   * Holds both zipped responses so one observer can handle them together.
   */
  data class MyResult(var covers: CoversResponse, var inquiryResponse: InvoicesResponse) : BaseModel()
}
