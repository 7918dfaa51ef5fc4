/*
 * Fetches the help texts for the createUserId key on load and submits a new referral id. On
 * success, the view gets back the id that was sent; the response body is not read.
 */
package ir.mimelin.android.ui.profile.tabs.user_ids.add.presenter

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.model.BaseResponse
import app.model.card.CardListResponse
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.ui.profile.tabs.user_ids.add.view.AddUserIdView
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** A new referral id of the user (PUT user/referid), with its help texts. */
class AddUserIdPresenter<V : AddUserIdView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Unlike createUserId, this request is not preceded by a showLoading call.
     */
    override fun loadContent() {
        compositeDisposable.add(
            dataManager.getServiceMarkup("createUserId")
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<CardListResponse>(view, false, showLoading = false) {
                    override fun handleData(t: CardListResponse?) {
                        // Without data, the help texts are never shown.
                        t?.data?.let { view?.showMarkups(it.markups) }
                    }
                })
        )
    }

    fun createUserId(id: String) {
        // Loading is shown before the request, and the id goes to the server exactly as passed in.
        view?.showLoading()
        compositeDisposable.add(
            dataManager.updateReferId(id)
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<BaseResponse>(view) {
                    override fun handleData(t: BaseResponse?) {
                        // t is not used; any response that reaches handleData counts as success.
                        view?.onUserIdCreated(id)
                    }
                })
        )
    }
}
