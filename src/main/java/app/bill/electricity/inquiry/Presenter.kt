/*
 * Adds bill inquiry and saved-bill loading to the shared payment path. ElectricityBillPresenter
 * implements it with the UtilityBillPresenter helpers, fixed to BillType.ELECTRICITY.
 */
package app.bill.electricity.inquiry

import app.base.presenter.TransactionPresenter
import app.bill.UtilityBillPresenter
import app.data.repository.DataManager
import app.enums.BillType
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The electricity bill screen's presenter: loadContent loads the bill-id guide. */
interface Presenter<V : BillInquiryView> : TransactionPresenter<V> {
    /** GET services/bill/v2/inquiry/electricity/{billId}. */
    fun requestBillInfo(billId: String)

    /** The saved bills, offered as suggestions. */
    fun loadBills()
}

class ElectricityBillPresenter<V : BillInquiryView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : UtilityBillPresenter<V>(dataManager, schedulerProvider, compositeDisposable, BillType.ELECTRICITY), Presenter<V> {

    override fun loadContent() = loadGuide { view?.showMarkups(it) }

    /**
     * setSavedBills gets every saved bill, while showSuggestions gets only the electricity ones.
     */
    override fun loadBills() = loadSaved { all, ofType ->
        view?.setSavedBills(all)
        view?.showSuggestions(ofType)
    }

    /**
     * On a non-empty result this shows the bills, then hides the inquiry button and shows the pay
     * button; an empty result shows no_bill instead.
     */
    override fun requestBillInfo(billId: String) = inquire(dataManager.inquireElectricityBill(billId), { it.data?.bills }) {
        view?.showBills(it)
        view?.hideInquiryButton()
        view?.showPayButton()
    }
}
