/*
 * Shared base for the utility bill presenters; the BillType given at construction decides which
 * saved bills count as this screen's own. Each helper adds one subscription to the shared
 * CompositeDisposable. Each takes a callback, so a subclass routes results to its own view
 * methods. loadGuide fetches the guide markups, loadSaved fetches the saved bills, and inquire
 * runs a bill inquiry and shows no_bill when nothing comes back.
 */
package app.bill

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.bills.response.BillsStatusResponse
import app.bills.response.SavedBill
import app.data.repository.DataManager
import app.enums.BillType
import app.model.BaseModel
import app.model.card.CardListResponse
import app.ui.base.BaseView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.R
import ir.mimelin.android.utils.SchedulerProvider

/**
 * What the water, electricity and gas bill screens' presenters share: the guide to finding a bill
 * id (markup "billInquiryGuide"), the user's saved bills (all, and those of the screen's type), and
 * an inquiry whose empty answer shows no_bill.
 */
abstract class UtilityBillPresenter<V : BaseView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable,
    private val type: BillType
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * No loading is shown; show runs only when the response carries a markups list.
     */
    protected fun loadGuide(show: (ArrayList<CardListResponse.Markup>) -> Unit) {
        compositeDisposable.add(
            dataManager.getServiceMarkup("billInquiryGuide")
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<CardListResponse>(view, false) {
                    override fun handleData(t: CardListResponse?) {
                        t?.data?.markups?.let(show)
                    }
                })
        )
    }

    /** The saved bills, and those of this screen's type; nothing without a server session. */
    protected fun loadSaved(show: (all: ArrayList<SavedBill>, ofType: ArrayList<SavedBill>) -> Unit) {
        // Returns before any call when there is no server session, so show is never called.
        if (!dataManager.isServerLoggedIn()) return
        compositeDisposable.add(
            dataManager.getBills()
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<BillsStatusResponse>(view, false) {
                    override fun handleData(t: BillsStatusResponse?) {
                        // A response without a bills list calls nothing.
                        val bills = t?.data?.bills ?: return
                        // all is the server's list as received; ofType is a new list of just the
                        // bills whose billType equals this presenter's type.value.
                        show(bills, ArrayList(bills.filter { it.billType == type.value }))
                    }
                })
        )
    }

    /**
     * T is the response type and B the bill item type; the bills function pulls the list out of
     * the response.
     */
    protected fun <T : BaseModel, B> inquire(call: Observable<T>, bills: (T) -> ArrayList<B>?, show: (ArrayList<B>) -> Unit) {
        view?.showLoading()
        compositeDisposable.add(
            call.compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<T>(view) {
                    override fun handleData(t: T?) {
                        val found = t?.let(bills)
                        // A null response, a null list and an empty list all show no_bill, so show
                        // only ever gets a non-empty list.
                        if (found.isNullOrEmpty()) view?.showErrorResId(R.string.no_bill) else show(found)
                    }
                })
        )
    }
}
