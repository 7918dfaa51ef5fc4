/*
 * Loads the vehicle insurance introduction's guide cards. loadContent shows the loading state and
 * fetches the vehicleInsurance markup through the shared load helper. It passes the cards to
 * showLiveItems only on a successful answer, with an empty list when data is missing.
 */
package app.insurance.introduction

import app.base.presenter.BasePresenter
import app.base.presenter.TransactionPresenter
import app.data.repository.DataManager
import app.insurance.load
import app.model.card.CardListResponse
import app.ui.base.BaseView
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The vehicle insurance introduction: the guide cards (markups) above the kinds of insurance. */
interface IntroductionView : BaseView {
    fun showLiveItems(dataList: ArrayList<CardListResponse.Markup>)
}

/**
 * Declares nothing new; the screen relies on the inherited loadContent.
 */
interface InsurancePresenter<V : IntroductionView> : TransactionPresenter<V>

class InsurancePresenterImpl<V : IntroductionView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), InsurancePresenter<V> {

    /** The guide cards of services/markup/vehicleInsurance. */
    override fun loadContent() {
        view?.showLoading()
        load(dataManager.getServiceMarkup("vehicleInsurance")) {
            if (it.isSuccess) view?.showLiveItems(it.data?.markups ?: arrayListOf())
        }
    }
}
