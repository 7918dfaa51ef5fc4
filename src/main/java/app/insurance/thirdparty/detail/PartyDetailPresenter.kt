/*
 * Fills the third-party car form's pick lists. Cars and insurers come from the data manager
 * through load; each is shown only on a successful answer, and as an empty list when data is
 * missing. The construction years reuse the body form's locally computed list, so both forms offer
 * the same 31 years. The calls are independent and may run in any order.
 */
package app.insurance.thirdparty.detail

import app.base.presenter.BasePresenter
import app.base.presenter.TransactionPresenter
import app.data.repository.DataManager
import app.insurance.body.detail.constructionYears
import app.insurance.load
import app.insurance.model.CarConstructionYear
import app.insurance.model2.CarType
import app.insurance.model2.InsureCompany
import app.ui.base.BaseView
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The third-party car form: the cars, years and former insurers to pick from. */
interface PartyDetailView : BaseView {
    fun setCarTypes(carTypes: ArrayList<CarType>)
    fun setConstructionYears(years: ArrayList<CarConstructionYear>)
    fun setCompanies(companies: ArrayList<InsureCompany>)
}

interface PartyDetailPresenter<V : PartyDetailView> : TransactionPresenter<V> {
    fun loadCars()
    fun loadConstructionYears()
    fun loadCompanies()
}

class PartyDetailPresenterImpl<V : PartyDetailView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), PartyDetailPresenter<V> {

    override fun loadCars() = load(dataManager.getThirdPartyCars()) {
        if (it.isSuccess) view?.setCarTypes(it.data?.carTypes ?: arrayListOf())
    }

    /**
     * Uses the same list as the body form, set synchronously with no request.
     */
    override fun loadConstructionYears() {
        view?.setConstructionYears(constructionYears())
    }

    /** The insurers, with the "no former insurance" entry (companyId -1) the server puts first. */
    override fun loadCompanies() = load(dataManager.getThirdPartyCompanies()) {
        // The list is passed on as received, so its first entry stays first for the view.
        if (it.isSuccess) view?.setCompanies(it.data?.companies ?: arrayListOf())
    }
}
