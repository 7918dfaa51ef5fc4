/*
 * Loads the numbers a bill lookup screen lists and sends bill inquiries to the data manager, with
 * results delivered on the UI scheduler. loadContent fills mItems from the user info and
 * mSavedItems from the recently used numbers. It then calls loadBillItems, which adds valid
 * landline bills to mItems and passes both lists and the user's phone to the view. Each inquiry
 * method shows loading, asks for the bills of one number, and either gives the bills to the view
 * or shows a no-bill message. Every subscription is added to the shared composite disposable.
 */
package app.ui.bill.lookup

import ir.mimelin.android.R
import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.bills.response.BillsDetailResponse
import app.bills.response.BillsSearchResponse
import app.bills.response.BillsStatusResponse
import app.data.repository.DataManager
import app.model.user.UserPhoneNumber
import ir.mimelin.android.utils.PhoneNumberUtils
import ir.mimelin.android.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Holds the listed numbers in mItems and recently used ones in mSavedItems. loadContent
 * replaces both each time it loads.
 */
class BillLookupPresenter<V : ItemListView> @Inject constructor(dataManager: DataManager,
                             schedulerProvider: SchedulerProvider,
                             compositeDisposable: CompositeDisposable) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), MessageView<V> {

    var mSavedItems = ArrayList<UserPhoneNumber>()
    /**
     * Replaced in loadContent and then extended by loadBillItems; the view receives this same list
     * object.
     */
    var mItems = ArrayList<UserPhoneNumber>()

    override fun loadContent() {
        // Without a server login, both lists keep their earlier contents and no bill request is
        // sent.
        if (!dataManager.isServerLoggedIn()) {
            return
        }

        // If the user info or its bills info is null, the list is empty, and loadBillItems can
        // still add to it.
        mItems = dataManager.getUserInfo2()?.billsInfo ?: ArrayList()
        // Copying into a new ArrayList means later changes to mSavedItems leave the recently used
        // numbers' own list unchanged.
        mSavedItems = ArrayList(dataManager.getRecentlyUsedNumbers().numbers)
        // Has to run after both lists are set, because its callback adds to mItems and passes both
        // lists to the view.
        loadBillItems()
    }

    override fun inquireFixedLineBill(phoneNumber: String) {
        // The request is sent only while the view holds no bills, but the submission callback below
        // runs in either case.
        if (!view?.hasBills()!!) {
            view?.showLoading()
            compositeDisposable.add(dataManager.inquireFixedLineBill(phoneNumber)
                    .observeOn(schedulerProvider.ui())
                    .subscribeWith(object : BaseErrorObserver<BillsDetailResponse>(view) {
                        override fun handleData(model: BillsDetailResponse?) {
                            view?.hideLoading()
                            // A null response, null data or an empty bills list all lead to the
                            // no-bill message, and loading is hidden first in each case.
                            if (model?.data != null && !model.data?.bills.isNullOrEmpty()) {
                                view?.showItems(model.data?.bills!!)
                            } else {
                                view?.showMessage(R.string.no_bill)
                            }
                        }
                    }))
        }
    }

    override fun inquirePhoneBill(phoneNumber: String) {
        view?.showLoading()
        compositeDisposable.add(dataManager.inquirePhoneBill(phoneNumber)
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object: BaseErrorObserver<BillsSearchResponse>(view) {
                    public override fun handleData(billPhonesResponse: BillsSearchResponse?) {
                        view?.hideLoading()
                        // Works the same way as the fixed-line inquiry: bills go to showCategories
                        // only when the list is not empty.
                        if (billPhonesResponse?.data != null && !billPhonesResponse.data?.bills.isNullOrEmpty()) {
                            view?.showCategories(billPhonesResponse.data?.bills!!)
                            view?.hideProgress()
                            view?.showProgress()
                        } else {
                            view?.showMessage(R.string.no_bill)
                        }
                    }
                }))
    }

    fun loadBillItems() {
        // Errors are left to BaseErrorObserver; a successful response with no bills does not
        // update the view at all.
        compositeDisposable.add(dataManager.getBills()
                .observeOn(schedulerProvider.ui())
                .subscribeWith(object : BaseErrorObserver<BillsStatusResponse>(view) {

                    override fun handleData(billsResponse: BillsStatusResponse?) {
                        if (billsResponse?.data != null
                                && !billsResponse.data?.bills.isNullOrEmpty()) {
                            for (bill in billsResponse.data!!.bills) {
                                // only landline bills with a valid phone number are listed
                                if (bill.billType == "landline" && PhoneNumberUtils.isValid(bill.info?.landline?.phoneNumber
                                                ?: "")) {
                                    val billTitle =
                                            bill.billTitle
                                    // Each match becomes a UserPhoneNumber whose nickname is the
                                    // bill title, or an empty string when the title is null.
                                    mItems.add(UserPhoneNumber(
                                            bill.info!!.landline!!.phoneNumber,
                                            nickname = billTitle.orEmpty()))
                                }
                            }
                            // Called once after the loop, so the view gets the numbers from user
                            // info first and then the landline bills in the order of the response.
                            view?.showDetails(mItems, mSavedItems,
                                    dataManager.getUserPhone())
                        }
                    }
                }))
    }
}
