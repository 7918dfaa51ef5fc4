/*
 * Loads and removes saved bills through the data manager and pushes the results to the attached
 * list view. Both calls observe on the UI scheduler, turn off loading when data arrives, and
 * replace the shown bills with the list in the response. Errors go to BaseErrorObserver, which is
 * built with the current view.
 */
package app.bill.list

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.bills.response.BillsStatusResponse
import app.bills.response.SavedBill
import app.data.repository.DataManager
import ir.mimelin.android.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.R
import javax.inject.Inject

class BillListPresenterImpl<V : BillListView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(
    dataManager,
    schedulerProvider,
    compositeDisposable
), BillListPresenter<V> {

    override fun loadBills() {
        // When the user is not logged in, only showError runs and no request is sent.
        if (!dataManager.isServerLoggedIn()) {
            view?.showError()
            return
        }

        view?.showLoggedInState()
        view?.showLoading()
        // view may be null by the time the response arrives, hence the safe calls. The
        // subscription joins compositeDisposable.
        dataManager.getBills()
            .observeOn(schedulerProvider.ui())
            .subscribeWith(object :
                BaseErrorObserver<BillsStatusResponse>(view) {
                override fun handleData(response: BillsStatusResponse?) {
                    view?.hideLoading()
                    view?.hideRefreshing()
                    // Bills are shown only when the response, its data and its bills list are all
                    // non-null; otherwise the list keeps its previous contents.
                    response?.data?.bills?.let { view?.showBills(it) }
                }
            }).also { compositeDisposable.add(it) }
    }

    override fun saveBill(
        position: Int,
        savedBill: SavedBill
    ) {
        view?.showLoading()
        // Sends the bill's identifier to deleteBill, or an empty string when the identifier is
        // null.
        dataManager.deleteBill(savedBill.identifier.orEmpty())
            .observeOn(schedulerProvider.ui())
            .subscribeWith(object :
                BaseErrorObserver<BillsStatusResponse>(view) {
                override fun handleData(response: BillsStatusResponse?) {
                    view?.hideLoading()
                    // The success message is shown through showErrorResId, using the
                    // delete-success string.
                    view?.showErrorResId(R.string.alert_success_delete_bill)
                    response?.data?.bills?.let { view?.showBills(it) }
                }
            }).also { compositeDisposable.add(it) }
    }
}
