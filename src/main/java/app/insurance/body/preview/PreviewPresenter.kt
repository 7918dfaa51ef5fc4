/*
 * Turns the chosen body quote into an order. onSubmitClick rebuilds the order from the inquiry
 * that BodyPresenter stored on the same BodyInsuranceInfo, sends it, and passes the new receipt id
 * to the view. The preview therefore depends on loadInvoices having run first on that info object.
 */
package app.insurance.body.preview

import app.base.presenter.BasePresenter
import app.base.presenter.TransactionPresenter
import app.data.repository.DataManager
import app.insurance.body.model.BodyInquiry
import app.insurance.body.model.BodyOrder
import app.insurance.load
import app.ui.base.BaseView
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The body insurance preview: orders the chosen quote and gets its receipt. */
interface PreviewView : BaseView {
    fun onReceiptIdSelected(id: Int)
}

interface PreviewPresenter<V : PreviewView> : TransactionPresenter<V> {
    fun onSubmitClick(info: BodyInsuranceInfo)
}

class PreviewPresenterImpl<V : PreviewView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), PreviewPresenter<V> {

    /** The order is the inquiry that made the quotes, with the chosen insurer and payment kind (POST body/order). */
    override fun onSubmitClick(info: BodyInsuranceInfo) {
        // Without a stored inquiry, a default BodyInquiry is used, and the order carries its
        // default values.
        val q = info.inquiry ?: BodyInquiry()
        // Prices go back to strings for the order. A missing chosen invoice gives id 0, and a null
        // isInstallment counts as false.
        val order = BodyOrder(q.carId, q.generatedYear, q.typeId, q.carPriceToman.toString(), q.accessoryPriceToman.toString(),
            q.glassBreakCover, q.acidicSprayCover, q.naturalDisasterCover, q.accessoryRobberyCover, q.marketFluctuateCover,
            q.transportationCover, q.bodyDiscountMonths, q.thirdPartyDiscountMonths, q.thirdpartyCompanyId,
            q.lifeInsureCompanyId, q.bankId, q.isImported, q.isZeroKilometer,
            info.selectedBodyInsuranceInvoice?.id ?: 0, info.isInstallment == true)
        view?.showLoading()
        load(dataManager.orderBodyInsurance(order)) {
            // A success with no data still reports receipt id 0 to the view.
            if (it.isSuccess()) view?.onReceiptIdSelected(it.data?.receiptId ?: 0)
        }
    }
}
