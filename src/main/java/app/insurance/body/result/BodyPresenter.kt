/*
 * Requests body insurance quotes. loadInvoices turns the form's state into an inquiry with
 * inquiryOf, stores it back on the info, sends it, and shows the returned invoices. The preview
 * presenter later turns that stored inquiry into an order, so it must be the same one that
 * produced the shown quotes. inquiryOf uses no presenter state and sits in the companion, so it
 * needs no instance.
 */
package app.insurance.body.result

import app.base.presenter.BasePresenter
import app.base.presenter.TransactionPresenter
import app.data.repository.DataManager
import app.insurance.body.model.BodyInquiry
import app.insurance.body.model.BodyInsuranceInvoice
import app.insurance.load
import app.ui.base.BaseView
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The body insurance quotes for the form's car, covers and discounts. */
interface BodyResultView : BaseView {
    fun showInvoices(bodyInvoice: ArrayList<BodyInsuranceInvoice>)
}

interface BodyPresenter<V : BodyResultView> : TransactionPresenter<V> {
    fun loadInvoices(info: BodyInsuranceInfo)
}

class BodyPresenterImpl<V : BodyResultView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), BodyPresenter<V> {

    /** POST body/inquiry with the form's choices; the inquiry is kept on the info for the order. */
    override fun loadInvoices(info: BodyInsuranceInfo) {
        val inquiry = inquiryOf(info)
        // The inquiry is stored before the request, so it stays on the info even when the request
        // fails.
        info.inquiry = inquiry
        view?.showLoading()
        load(dataManager.inquireBodyInsurance(inquiry)) {
            if (it.isSuccess()) view?.showInvoices(it.data?.invoices ?: arrayListOf())
        }
    }

    companion object {
        /**
         * The inquiry of the form: each cover is on when its key is checked; a discount counts only while
         * its key is checked (its months, insurer or bank then go along), else the inquiry's default.
         */
        fun inquiryOf(info: BodyInsuranceInfo): BodyInquiry {
            val covers = info.mSelectedCovers
            val discounts = info.mSelectedDiscounts
            // A key absent from the map reads as null, and == true turns that into false; the
            // cover lookups below work the same way.
            fun on(key: String) = discounts[key] == true
            // For example, carPrice "250000000" parses to 250000000, while "3000000000" is past
            // Int range, so toIntOrNull gives null and the price goes as 0. With
            // have_body_discount checked and a 12-month discount chosen, bodyDiscountMonths is 12;
            // unchecked, it is -1 whatever discount was picked. Both third-party fields hang on
            // the third_party_discount key. The life insurer and the bank fall back to 0, not -1.
            return BodyInquiry(
                carId = info.carModel?.modelId ?: 0,
                generatedYear = info.carConstructionYear?.id ?: 0,
                carPriceToman = info.carPrice.toIntOrNull() ?: 0,
                typeId = info.carTypes?.carTypeId ?: 0,
                accessoryPriceToman = info.accessoryPrice.toIntOrNull() ?: 0,
                glassBreakCover = covers["glass_break"] == true,
                acidicSprayCover = covers["acidic_spray"] == true,
                naturalDisasterCover = covers["natural_disaster"] == true,
                accessoryRobberyCover = covers["accessory_robbery"] == true,
                marketFluctuateCover = covers["market_fluctuation"] == true,
                transportationCover = covers["transportation"] == true,
                bodyDiscountMonths = if (on("have_body_discount")) info.mSelectedCarBodyDiscount?.month ?: -1 else -1,
                thirdPartyDiscountMonths = if (on("third_party_discount")) info.mSelectedThirdPartyDiscount?.month ?: -1 else -1,
                thirdpartyCompanyId = if (on("third_party_discount")) info.mSelectedCarThirdPartyInsureCompany?.companyId ?: -1 else -1,
                lifeInsureCompanyId = if (on("life_insurance")) info.mSelectedLifeInsureCompany?.companyId ?: 0 else 0,
                bankId = if (on("long_term_account")) info.mSelectedLongTermBank?.id ?: 0 else 0,
                isImported = on("imported"),
                isZeroKilometer = on("zero_kilometers")
            )
        }
    }
}
