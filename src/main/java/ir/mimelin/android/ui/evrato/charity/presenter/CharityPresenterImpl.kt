/*
 * Chains two requests: first the charities of a type, then, once they arrive, the user's recurrent
 * gifts. The view gets both lists together in one showCharitiesWithPayments call. A missing list
 * in either answer becomes an empty list. Guests skip the second request.
 */
package ir.mimelin.android.ui.evrato.charity.presenter

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.model.charity.Charity
import app.model.charity.CharityListResponse
import app.model.charity.RecurrentPaymentResponse
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.ui.evrato.charity.view.CharityView
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The charity screen: the charities of a type (GET products/charity/{type}), then the user's recurrent gifts. */
class CharityPresenterImpl<V : CharityView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CharityPresenter<V> {

    override fun loadCharities(type: String) {
        view?.showLoading()
        compositeDisposable.add(dataManager.getCharityByType(type)
            .compose(schedulerProvider.getSchedulersForSingle())
            .subscribeWith(object : BaseErrorObserver<CharityListResponse>(view) {
                override fun handleData(t: CharityListResponse?) {
                    // A null response or a null charities list goes on as an empty list, so the
                    // second step still runs.
                    loadRecurrentPayments(t?.data?.charities ?: ArrayList())
                }
            }))
    }

    /** A guest has no recurrent gifts. */
    private fun loadRecurrentPayments(charities: ArrayList<Charity>) {
        // Without a server login, the charities are shown at once with an empty gift list and no
        // second request is sent.
        if (!dataManager.isServerLoggedIn()) {
            view?.showCharitiesWithPayments(charities, ArrayList())
            return
        }
        // Loading is shown again for the second request.
        view?.showLoading()
        compositeDisposable.add(dataManager.getRecurrentCharityPayments()
            .compose(schedulerProvider.getSchedulersForSingle())
            .subscribeWith(object : BaseErrorObserver<RecurrentPaymentResponse>(view) {
                override fun handleData(t: RecurrentPaymentResponse?) {
                    view?.showCharitiesWithPayments(charities, t?.data?.recurrentPayments ?: ArrayList())
                }
            }))
    }
}
