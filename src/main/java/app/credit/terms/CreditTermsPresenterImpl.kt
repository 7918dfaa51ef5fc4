/*
 * Fetches the credit terms markup from the server each time the screen loads its content, and
 * hands the markup list to the view.
 */
package app.credit.terms

import app.data.repository.DataManager
import app.api.service.BaseErrorObserver
import app.model.card.CardListResponse
import app.base.presenter.BasePresenter
import ir.mimelin.android.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class CreditTermsPresenterImpl<V: CreditTermsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    disposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, disposable), CreditTermsPresenter<V> {

    override fun loadContent() {
        super.loadContent()
        // Terms are requested again each time loadContent runs.
        loadCreditTerms()
    }

    private fun loadCreditTerms() {
        // The key selects which service markup the server returns, and results are delivered on
        // the UI scheduler.
        val observable = dataManager.getServiceMarkup("addCreditTerms").observeOn(schedulerProvider.ui())

        val observer = object : BaseErrorObserver<CardListResponse>(view, false) {
            override fun handleData(data: CardListResponse?) {
                view?.hideLoading()
                // Loading is hidden on every answer, but terms are shown only when the response
                // reports success and carries data.
                if (data?.isSuccess == true && data.data != null) {
                    view?.showTerms(data.data?.markups!!)
                }
            }
        }

        observable.subscribe(observer)
        compositeDisposable.add(observer)
    }
}
