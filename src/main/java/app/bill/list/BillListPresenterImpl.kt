package app.bill.list

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.bills.response.BillsStatusResponse
import app.bills.response.SavedBill
import app.data.repository.DataManager
import ir.mimelin.android.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.R

class BillListPresenterImpl<V : BillListView>(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(
    dataManager,
    schedulerProvider,
    compositeDisposable
), BillListPresenter<V> {

    /**
     * Without a server login, no request is made and only showError is called.
     */
    override fun loadBills() {
        if (!dataManager.isServerLoggedIn()) {
            getView()?.showError()
            return
        }

        getView()?.showLoggedInState()
        getView()?.showLoading()
        // getView() may be null by the time the response arrives, hence the safe calls. The
        // subscription joins compositeDisposable.
        dataManager.getBills()
            .observeOn(schedulerProvider.ui())
            .subscribeWith(object :
                BaseErrorObserver<BillsStatusResponse>(getView()) {
                override fun handleData(response: BillsStatusResponse?) {
                    getView()?.hideLoading()
                    // A response without bills hides the loader but leaves the shown list as it
                    // was.
                    response?.data?.bills?.let { getView()?.showBills(it) }
                }
            }).also { compositeDisposable.add(it) }
    }

    override fun saveBill(
        position: Int,
        savedBill: SavedBill
    ) {
        getView()?.showLoading()
        // Only the identifier is sent and position is not used. The returned bill list replaces
        // the shown one.
        dataManager.deleteBill(savedBill.identifier)
            .observeOn(schedulerProvider.ui())
            .subscribeWith(object :
                BaseErrorObserver<BillsStatusResponse>(getView()) {
                override fun handleData(response: BillsStatusResponse?) {
                    getView()?.hideLoading()
                    // The success message goes through the error-message channel.
                    getView()?.showErrorResId(R.string.alert_success_delete_bill)
                    response?.data?.bills?.let { getView()?.showBills(it) }
                }
            }).also { compositeDisposable.add(it) }
    }
}
