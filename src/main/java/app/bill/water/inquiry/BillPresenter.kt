/*
 * Adds bill inquiry and saved-bill loading to the shared payment path. WaterBillPresenter
 * implements it with the UtilityBillPresenter helpers, fixed to BillType.WATER.
 */
package app.bill.water.inquiry

import app.base.presenter.TransactionPresenter
import app.bill.UtilityBillPresenter
import app.data.repository.DataManager
import app.enums.BillType
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The water bill screen's presenter: loadContent loads the bill-id guide. */
interface BillPresenter<V : BillView> : TransactionPresenter<V> {
    /** GET services/bill/v2/inquiry/water/{billId}. */
    fun inquireBill(billId: String)

    /** The saved bills, offered as suggestions. */
    fun loadSavedBills()
}

class WaterBillPresenter<V : BillView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : UtilityBillPresenter<V>(dataManager, schedulerProvider, compositeDisposable, BillType.WATER), BillPresenter<V> {

    override fun loadContent() = loadGuide { view?.setMarkups(it) }

    /**
     * setSavedBills gets every saved bill, while showSuggestions gets only the water ones.
     */
    override fun loadSavedBills() = loadSaved { all, ofType ->
        view?.setSavedBills(all)
        view?.showSuggestions(ofType)
    }

    /**
     * On a non-empty result this shows the bills, then hides the inquiry button and shows the pay
     * button; an empty result shows no_bill instead.
     */
    override fun inquireBill(billId: String) = inquire(dataManager.inquireWaterBill(billId), { it.data?.bills }) {
        view?.showBills(it)
        view?.hideInquiryButton()
        view?.showPayButton()
    }
}
