/*
 * Turns a chosen third-party quote into an order and hands the resulting receipt id to the view.
 * The preview screen calls submit with the quote. The presenter builds a PartyOrder from the
 * quote's inquiry, the chosen price id and the instalment flag, then sends it through the data
 * manager. Only a successful answer that carries a receipt id reaches the view, through
 * setReceiptId.
 */
package app.insurance.thirdparty.preview

import app.base.presenter.BasePresenter
import app.base.presenter.TransactionPresenter
import app.data.repository.DataManager
import app.insurance.load
import app.insurance.model2.PartyOrder
import app.insurance.model2.ThirdpartyInquiry
import app.ui.base.BaseView
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The third-party preview: orders the chosen quote and gets its receipt. */
interface PartyView : BaseView {
    fun setReceiptId(receiptId: Int)
}

interface PartyPresenter<V : PartyView> : TransactionPresenter<V> {
    fun submit(info: ThirdPartyInsuranceInfo)
}

class PartyPresenterImpl<V : PartyView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), PartyPresenter<V> {

    /** The order is the inquiry that made the quotes, with the chosen price and payment kind (POST thirdparty/order). */
    override fun submit(info: ThirdPartyInsuranceInfo) {
        // A missing inquiry falls back to a new ThirdpartyInquiry, so every inquiry field of the
        // order takes that object's defaults instead of failing on null.
        val inquiry = info.inquiry ?: ThirdpartyInquiry()
        // The arguments are positional, so their order must match PartyOrder's constructor. A
        // missing price id is sent as an empty string.
        val order = PartyOrder(inquiry.carId, inquiry.generatedYear, inquiry.typeId, inquiry.oldInsureCompanyId,
            info.priceId ?: "", info.isInstallment, inquiry.oldInsureStartDate, inquiry.oldInsureEndDate,
            inquiry.thirdDiscountId, inquiry.driverDiscountId, inquiry.isOldInsureUsed, inquiry.thirdLifeDamageId,
            inquiry.thirdFinancialDamageId, inquiry.driverLifeDamageId)
        view?.showLoading()
        load(dataManager.orderThirdPartyInsurance(order)) {
            val receiptId = it.data?.receiptId
            // The view gets nothing when the request fails or the answer has no receipt id.
            if (it.isSuccess && receiptId != null) view?.setReceiptId(receiptId)
        }
    }
}
