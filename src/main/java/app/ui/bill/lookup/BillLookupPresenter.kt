package app.ui.bill.lookup

import app.R
import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.bills.response.BillsDetailResponse
import app.bills.response.BillsSearchResponse
import app.bills.response.BillsStatusResponse
import app.data.repository.DataManager
import app.model.user.UserPhoneNumber
import ir.mimelin.android.utils.PhoneNumberUtils
import ir.mimelin.android.utils.SchedulerProvider

/**
 * Holds the listed numbers in mItems and recently used ones in mSavedItems. onNavigateBack
 * replaces both each time it loads.
 */
class BillLookupPresenter<V : ItemListView?>(dataManager: DataManager,
                             schedulerProvider: SchedulerProvider,
                             compositeDisposable: i.a.o.a) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), MessageView<V> {

    var mSavedItems = ArrayList<UserPhoneNumber>()
    var mItems = ArrayList<UserPhoneNumber>()

    override fun onNavigateBack() {
        // Nothing is reloaded while not logged in to the server, so both lists keep their previous
        // contents.
        if (!dataManager.isServerLoggedIn) {
            return
        }

        // mItems must be reset before loadBillItems, because its response appends landline numbers
        // to this list. Missing user info gives an empty list.
        mItems = dataManager.userInfo?.billsInfo ?: ArrayList()
        mSavedItems = dataManager.recentlyUsedNumbers.numbers
        loadBillItems()
    }

    override fun inquireFixedLineBill(phoneNumber: String) {
        // The request is sent only when the view is not empty, but the submission callback below
        // runs in either case.
        if (!mView?.isEmpty()!!) {
            mView?.showLoading()
            compositeDisposable.c(dataManager.inquireFixedLineBill(phoneNumber)
                    .h(scheduler.ui())
                    .s(object : BaseErrorObserver<BillsDetailResponse?>(mView) {
                        override fun handleData(model: BillsDetailResponse?) {
                            mView?.hideLoading()
                            // A null payload and an empty bill list both end in the no_bill
                            // message.
                            if (model?.data != null && !model.data?.bills.isNullOrEmpty()) {
                                mView?.showItems(model.data?.bills!!)
                            } else {
                                mView?.showMessage(R.string.no_bill)
                            }
                        }
                    }))
        }
        // Runs as soon as the request is started, without waiting for the response.
        mView?.onPhoneNumberSubmitted()
    }

    override fun inquirePhoneBill(phoneNumber: String) {
        mView?.showLoading()
        compositeDisposable.c(dataManager.inquirePhoneBill(phoneNumber)
                .h(scheduler.ui())
                .s(object: BaseErrorObserver<BillsSearchResponse?>(mView) {
                    public override fun handleData(billPhonesResponse: BillsSearchResponse?) {
                        mView?.hideLoading()
                        if (billPhonesResponse?.data != null && !billPhonesResponse.data?.bills.isNullOrEmpty()) {
                            mView?.showCategories(billPhonesResponse.data?.bills!!)
                            mView?.hideProgress()
                            mView?.showProgress()
                        } else {
                            mView?.showMessage(R.string.no_bill)
                        }
                    }
                }))
    }

    fun loadBillItems() {
        compositeDisposable.c(dataManager.getBills()
                .h(scheduler.ui())
                .s(object : BaseErrorObserver<BillsStatusResponse?>(mView) {

                    override fun handleData(billsResponse: BillsStatusResponse?) {
                        // When the response has no bills, showDetails is not called and the view
                        // keeps what it showed before.
                        if (billsResponse?.data != null
                                && !billsResponse.data?.bills.isNullOrEmpty()) {
                            for (bill in billsResponse.data!!.bills) {
                                // only landline bills with a valid phone number are listed
                                if (bill.billType == "landline" && PhoneNumberUtils.isValid(bill.info.phone?.phoneNumber
                                                ?: "")) {
                                    val billTitle =
                                            bill.billTitle
                                    mItems.add(UserPhoneNumber(
                                            bill.info.phone!!.phoneNumber,
                                            billTitle = billTitle))
                                }
                            }
                            // The list passed here holds the billsInfo numbers first, followed by
                            // the valid landline numbers from this response.
                            mView?.showDetails(mItems, mSavedItems,
                                    dataManager.getUserPhone())
                        }
                    }
                }))
    }
}
