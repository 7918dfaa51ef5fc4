/*
 * Loads the five lists of the third-party history step: two discount lists and three damage lists,
 * each from its own data manager call. The two private helpers hold the shared rule: pass the list
 * on only for a successful answer, using an empty list when data is missing. Each public method
 * just pairs a request with its view setter. The calls are independent, and the view gets each
 * list on its own setter whenever that answer arrives.
 */
package app.insurance.thirdparty.history

import app.base.presenter.BasePresenter
import app.base.presenter.TransactionPresenter
import app.insurance.load
import app.data.repository.DataManager
import app.insurance.model2.Damage
import app.insurance.model2.ThirdPartyDiscount
import app.insurance.thirdparty.response.DamagesResponse
import app.insurance.thirdparty.response.DiscountsResponse
import app.ui.base.BaseView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The third-party history step: the discounts and damage counts to choose from. */
interface HistoryView : BaseView {
    fun setThirdPartyDiscounts(thirdPartyDiscount: ArrayList<ThirdPartyDiscount>)
    fun setDriverDamageDiscounts(driverDamageDiscount: ArrayList<ThirdPartyDiscount>)
    fun setThirdPartyFinancialDamages(thirdPartyLifeDamage: ArrayList<Damage>)
    fun setThirdPartyLifeDamages(thirdPartyFinancialDamage: ArrayList<Damage>)
    fun setDriverLifeDamages(driverLifeDamage: ArrayList<Damage>)
}

interface Presenter<V : HistoryView> : TransactionPresenter<V> {
    fun loadThirdPartyDiscounts()
    fun loadDriverDamageDiscounts()
    fun loadThirdPartyFinancialDamages()
    fun loadThirdPartyLifeDamages()
    fun loadDriverLifeDamages()
}

class HistoryPresenterImpl<V : HistoryView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), Presenter<V> {

    /**
     * The car discounts and the driver discounts share DiscountsResponse, so both go through the
     * discounts helper.
     */
    override fun loadThirdPartyDiscounts() = discounts(dataManager.getCarDiscounts()) { view?.setThirdPartyDiscounts(it) }

    override fun loadDriverDamageDiscounts() = discounts(dataManager.getDriverDiscounts()) { view?.setDriverDamageDiscounts(it) }

    override fun loadThirdPartyFinancialDamages() = damages(dataManager.getFinancialDamages()) { view?.setThirdPartyFinancialDamages(it) }

    override fun loadThirdPartyLifeDamages() = damages(dataManager.getLifeDamages()) { view?.setThirdPartyLifeDamages(it) }

    override fun loadDriverLifeDamages() = damages(dataManager.getDriverLifeDamages()) { view?.setDriverLifeDamages(it) }

    /**
     * Both helpers return load's Unit, so the public expression bodies only start the request.
     */
    private fun discounts(request: Observable<DiscountsResponse>, show: (ArrayList<ThirdPartyDiscount>) -> Unit) =
        load(request) { if (it.isSuccess) show(it.data?.discounts ?: arrayListOf()) }

    /**
     * Applies the same rule as discounts to the damage lists; all three damage requests share
     * DamagesResponse.
     */
    private fun damages(request: Observable<DamagesResponse>, show: (ArrayList<Damage>) -> Unit) =
        load(request) { if (it.isSuccess) show(it.data?.damages ?: arrayListOf()) }
}
