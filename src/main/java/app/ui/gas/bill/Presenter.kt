package app.ui.gas.bill

import app.base.presenter.TransactionPresenter
import app.bill.UtilityBillPresenter
import app.data.repository.DataManager
import app.enums.BillType
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The gas bill screen's presenter: loadContent loads the bill-id guide. */
interface Presenter<V : GasBillView> : TransactionPresenter<V> {
    /** The bills of a subscription code. */
    fun inquireBill(subscriptionCode: String)

    /** The bills of a number of the given kind ("billId"): GET services/bill/v2/inquiry/gas/{value}/{type}. */
    fun inquireBillByType(value: String, type: String)

    /** The saved bills, offered as suggestions. */
    fun refresh()
}

class GasBillPresenter<V : GasBillView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : UtilityBillPresenter<V>(dataManager, schedulerProvider, compositeDisposable, BillType.GAS), Presenter<V> {

    override fun loadContent() = loadGuide { view?.showMarkups(it) }

    override fun refresh() = loadSaved { all, ofType ->
        view?.setSavedBills(all)
        view?.setSavedBillSuggestions(ofType)
    }

    override fun inquireBill(subscriptionCode: String) = inquireBillByType(subscriptionCode, "subscriptionCode")

    override fun inquireBillByType(value: String, type: String) = inquire(dataManager.inquireGasBill(value, type), { it.data?.bills }) {
        view?.showBills(it)
        view?.hideInquiryButton()
        view?.showPayButton()
    }
}
