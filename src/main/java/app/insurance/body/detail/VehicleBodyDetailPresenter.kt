/*
 * Drives the body insurance form's pick lists. Each load call fetches one list from the data
 * manager through the shared load helper and passes it to the matching view setter; the
 * construction years are computed locally instead. The calls are independent, so the view may
 * issue them in any order, and each answer lands on its own setter. A failed request reaches the
 * view through the error observer inside load. An answer whose success flag is false sets nothing,
 * and a successful answer with no data sets an empty list. The third-party car form reuses
 * constructionYears.
 */
package app.insurance.body.detail

import app.base.presenter.BasePresenter
import app.base.presenter.TransactionPresenter
import app.insurance.load
import app.data.repository.DataManager
import app.insurance.body.model.BodyBank
import app.insurance.body.model.BodyBankResponse
import app.insurance.body.model.BodyDiscount
import app.insurance.body.model.BodyDiscountResponse
import app.insurance.model.CarConstructionYear
import app.insurance.model2.CarType
import app.insurance.model2.InsureCompany
import app.insurance.model2.ThirdPartyDiscount
import app.insurance.thirdparty.response.CarTypesResponse
import app.insurance.thirdparty.response.CompaniesResponse
import app.insurance.thirdparty.response.DiscountsResponse
import app.ui.base.BaseView
import com.mitavo.sundatepicker.components.JDF
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The body insurance form: the lists it picks from. */
interface VehicleBodyDetailView : BaseView {
    fun setCarTypesList(carTypesList: ArrayList<CarType>)
    fun setCarConstructionYearList(carConstructionYearList: ArrayList<CarConstructionYear>)
    fun setCarBodyDiscounts(carBodyDiscounts: ArrayList<BodyDiscount>)
    fun setThirdPartyDiscounts(thirdPartyDiscounts: ArrayList<ThirdPartyDiscount>)
    fun setBankList(bankList: ArrayList<BodyBank>)
    fun setInsureCompanies(insureCompanyList: ArrayList<InsureCompany>)
}

/**
 * Each method fills exactly one view setter and returns nothing; results arrive later through the
 * view.
 */
interface VehicleBodyDetailPresenter<V : VehicleBodyDetailView> : TransactionPresenter<V> {
    fun loadCarTypes()
    fun loadConstructionYears()
    fun loadCarBodyDiscounts()
    fun loadThirdPartyDiscounts()
    fun loadBanks()
    fun loadInsureCompanies()
}

/** The Persian years a car can be built in: this year and the 30 before it, newest first. */
fun constructionYears(): ArrayList<CarConstructionYear> {
    val thisYear = JDF().iranianYear
    // downTo includes both ends, so the list has 31 entries: for a year Y it runs Y, Y-1, … Y-30.
    // Each CarConstructionYear gets the year as both its id and its label.
    return ArrayList((thisYear downTo thisYear - 30).map { CarConstructionYear(it, it.toString()) })
}

class VehicleBodyDetailPresenterImpl<V : VehicleBodyDetailView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), VehicleBodyDetailPresenter<V> {

    /**
     * load returns Unit, so this expression body only starts the request; the answer arrives later
     * on the main thread.
     */
    override fun loadCarTypes() = load(dataManager.getBodyCars()) { t: CarTypesResponse ->
        if (t.isSuccess) view?.setCarTypesList(t.data?.carTypes ?: arrayListOf())
    }

    /**
     * No request is made: the list is built on the spot and set synchronously.
     */
    override fun loadConstructionYears() {
        view?.setCarConstructionYearList(constructionYears())
    }

    /**
     * This response type exposes success as a function, isSuccess(), where the car-type response
     * uses a property.
     */
    override fun loadCarBodyDiscounts() = load(dataManager.getBodyDiscounts()) { t: BodyDiscountResponse ->
        if (t.isSuccess()) view?.setCarBodyDiscounts(t.data?.discounts ?: arrayListOf())
    }

    override fun loadThirdPartyDiscounts() = load(dataManager.getBodyThirdPartyDiscounts()) { t: DiscountsResponse ->
        if (t.isSuccess) view?.setThirdPartyDiscounts(t.data?.discounts ?: arrayListOf())
    }

    override fun loadBanks() = load(dataManager.getBodyBanks()) { t: BodyBankResponse ->
        if (t.isSuccess()) view?.setBankList(t.data?.banks ?: arrayListOf())
    }

    override fun loadInsureCompanies() = load(dataManager.getBodyCompanies()) { t: CompaniesResponse ->
        if (t.isSuccess) view?.setInsureCompanies(t.data?.companies ?: arrayListOf())
    }
}
