/*
 * Declares the contract of the my-insurances screen and a presenter that fetches through
 * DataManager. The presenter fetches the receipt list and the details of a single third-party or
 * body receipt. The list request drives the refresh spinner through showRefreshing. Each receipt
 * request first calls setLoading(true), then passes its Single and a success block to the shared
 * load helper.
 */
package ir.mimelin.android.ui.evrato.insurance.vehicle.myinsurances

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.base.presenter.TransactionPresenter
import app.data.repository.DataManager
import app.insurance.body.model.BodyReceiptInfo
import app.insurance.load
import app.insurance.model2.MyInsuranceItem
import app.insurance.model2.ReceiptInfo
import app.insurance.thirdparty.response.InsurancesResponse
import app.ui.base.BaseView
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The user's insurance receipts, their details, and the payment of a receipt that is still due. */
interface MyInsurancesView : BaseView {
    fun showInsurances(insurances: ArrayList<MyInsuranceItem>)
    fun showThirdPartyReceipt(insuranceItem: MyInsuranceItem, receiptInfo: ReceiptInfo)
    fun showBodyInsuranceReceipt(insuranceItem: MyInsuranceItem, receiptInfo: BodyReceiptInfo)
    fun setLoading(isLoading: Boolean)
    fun showRefreshing(isRefreshing: Boolean)
}

/**
 * Third-party and body receipts come from separate calls, so the caller chooses which one to use
 * for an item.
 */
interface MyInsurancesPresenter<V : MyInsurancesView> : TransactionPresenter<V> {
    fun loadInsurances()
    fun loadThirdPartyReceipt(item: MyInsuranceItem)
    fun loadBodyReceipt(item: MyInsuranceItem)
}

class MyInsurancesPresenterImpl<V : MyInsurancesView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), MyInsurancesPresenter<V> {

    /** GET general/myInsurances; the list's spinner turns while it loads. */
    override fun loadInsurances() {
        // The spinner starts before the request; handleData and onError each stop it.
        view?.showRefreshing(true)
        compositeDisposable.add(dataManager.getGeneralInsurances()
            .compose(schedulerProvider.getSchedulersForSingle())
            .subscribeWith(object : BaseErrorObserver<InsurancesResponse>(view) {
                override fun handleData(t: InsurancesResponse?) {
                    view?.showRefreshing(false)
                    // A response that is not successful shows nothing and keeps the current list.
                    // A success with no data shows an empty list.
                    if (t?.isSuccess == true) view?.showInsurances(t.data?.insurances ?: arrayListOf())
                }

                override fun onError(e: Throwable) {
                    view?.showRefreshing(false)
                    // The spinner is stopped first, then the base observer's error handling runs.
                    super.onError(e)
                }
            }))
    }

    /** GET thirdparty/myInsurances/{receiptId}. */
    override fun loadThirdPartyReceipt(item: MyInsuranceItem) {
        view?.setLoading(true)
        load(dataManager.getThirdPartyInsurance(item.receiptId)) {
            // Only a response that carries receiptInfo reaches the view. The item is passed along
            // with it so the screen knows which receipt it is showing.
            it.data?.receiptInfo?.let { receipt -> view?.showThirdPartyReceipt(item, receipt) }
        }
    }

    /** GET body/myInsurances/{receiptId}. */
    override fun loadBodyReceipt(item: MyInsuranceItem) {
        view?.setLoading(true)
        load(dataManager.getBodyInsurances(item.receiptId)) {
            it.data?.receiptInfo?.let { receipt -> view?.showBodyInsuranceReceipt(item, receipt) }
        }
    }
}
