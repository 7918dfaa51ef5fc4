/*
 * Holds four Dana screens, each as a view interface, a presenter interface and an implementation.
 * The introduction loads its guide cards, and the entrance creates an application from a national
 * id. The list loads the user's applications, and the detail form loads provinces and cities,
 * submits the rest of an application and opens its policy PDF. All but the entrance go through the
 * shared load helper, which drops null answers and routes failures to the view's error handling.
 * Every callback still checks the success flag before touching the view.
 */
package app.insurance.dana

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.base.presenter.TransactionPresenter
import app.data.repository.DataManager
import app.insurance.general.model.DanaMehreResponse
import app.insurance.general.model.InsuranceRequest
import app.insurance.load
import app.insurance.model2.InsuranceCity
import app.insurance.model2.InsuranceZone
import app.model.card.CardListResponse
import app.ui.base.BaseView
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The Dana introduction: its guide cards above the kinds of insurance. */
interface DanaIntroductionView : BaseView {
    fun setItems(dataList: ArrayList<CardListResponse.Markup>)
}

/**
 * Declares no method of its own; the screen's one call is the inherited loadContent.
 */
interface DanaIntroductionPresenter<V : DanaIntroductionView> : TransactionPresenter<V>

class DanaIntroductionPresenterImpl<V : DanaIntroductionView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), DanaIntroductionPresenter<V> {

    /** The guide cards of services/markup/danaInsurance. */
    override fun loadContent() {
        // The request starts without showLoading, unlike the vehicle introduction.
        load(dataManager.getServiceMarkup("danaInsurance")) {
            if (it.isSuccess) view?.setItems(it.data?.markups ?: arrayListOf())
        }
    }
}

/** The Dana entrance (national id): the application it made, or why it made none. */
interface DanaEntranceView : BaseView {
    fun showCurrentRequests(currentRequests: ArrayList<InsuranceRequest>)
    fun showError(error: String, code: Int)
    /**
     * Sends BaseView's onErrorCode to showError with the same message and code, so errors with a
     * code reach this screen's own display.
     */
    override fun onErrorCode(message: String, code: Int) = showError(message, code)
}

interface DanaEntrancePresenter<V : DanaEntranceView> : TransactionPresenter<V> {
    fun sendEntranceData(data: HashMap<String, String>)
}

class DanaEntrancePresenterImpl<V : DanaEntranceView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), DanaEntrancePresenter<V> {

    /** POST mehreDana with the national id and type; a refusal comes with the server's code. */
    override fun sendEntranceData(data: HashMap<String, String>) {
        view?.showLoading()
        // Builds its own BaseErrorObserver instead of using load, because load passes only the
        // view while this call passes two extra flags.
        compositeDisposable.add(dataManager.createDanaMehreInsurance(data)
            .compose(schedulerProvider.getSchedulersForSingle())
            .subscribeWith(object : BaseErrorObserver<DanaMehreResponse>(view, false, true) {
                override fun handleData(t: DanaMehreResponse?) {
                    // Here t itself may be null, hence t?.isSuccess == true; load's callbacks only
                    // ever receive non-null answers.
                    if (t?.isSuccess == true) view?.showCurrentRequests(t.data?.insuranceRequests ?: arrayListOf())
                }
            }))
    }
}

/** The user's Dana applications. */
interface InsuranceView : BaseView {
    fun showInsurances(currentRequests: ArrayList<InsuranceRequest>)
}

interface InsurancePresenter<V : InsuranceView> : TransactionPresenter<V> {
    fun loadInsuranceList()
}

class InsurancePresenterImpl<V : InsuranceView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), InsurancePresenter<V> {

    /** GET mehreDana. */
    override fun loadInsuranceList() {
        view?.showLoading()
        // Shows the whole list of applications, or an empty list when the answer has no data.
        load(dataManager.getDanaMehreInsurance()) {
            if (it.isSuccess) view?.showInsurances(it.data?.insuranceRequests ?: arrayListOf())
        }
    }
}

/** The Dana detail form: where the insured lives, then the policy. */
interface DanaDetailView : BaseView {
    fun showProvinces(provinces: ArrayList<InsuranceZone>)
    fun showCities(cities: ArrayList<InsuranceCity>)
    fun showCompleted(request: InsuranceRequest?)
}

interface DanaDetailPresenter<V : DanaDetailView> : TransactionPresenter<V> {
    fun loadProvinces()
    fun loadCities(provinceId: Int)
    fun submit(identifier: String, data: HashMap<String, String>)
    fun openPolicy(identifier: String)
}

class DanaDetailPresenterImpl<V : DanaDetailView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), DanaDetailPresenter<V> {

    override fun loadProvinces() = load(dataManager.getProvinces()) {
        if (it.isSuccess) view?.showProvinces(it.data?.provinces ?: arrayListOf())
    }

    /**
     * Cities come only for the given province id; this presenter keeps no province state between
     * calls.
     */
    override fun loadCities(provinceId: Int) = load(dataManager.getCitiesByProvince(provinceId)) {
        if (it.isSuccess) view?.showCities(it.data?.cities ?: arrayListOf())
    }

    /** PATCH mehreDana/{identifier} with the form's fields. */
    override fun submit(identifier: String, data: HashMap<String, String>) {
        view?.showLoading()
        load(dataManager.updateDanaMehreInsurance(identifier, data)) {
            // The PATCH answer's list is reduced to its first entry; an empty list passes null to
            // showCompleted.
            if (it.isSuccess) view?.showCompleted(it.data?.insuranceRequests?.firstOrNull())
        }
    }

    /** GET mehreDana/{id}/pdf, opened in the browser. */
    override fun openPolicy(identifier: String) {
        view?.showLoading()
        load(dataManager.getDanaMehrePdf(identifier)) {
            val url = it.data?.url
            // A success with a missing or empty url opens nothing; openUrl always gets false as
            // its second argument.
            if (it.isSuccess && !url.isNullOrEmpty()) view?.openUrl(url, false)
        }
    }
}
