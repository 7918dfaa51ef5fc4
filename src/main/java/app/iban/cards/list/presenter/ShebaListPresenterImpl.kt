/*
 * Feeds the IBAN list screen from the stored user info, refreshes that store from the server, and
 * deletes entries. loadCards fetches user info, stores it with setUserInfo and then calls
 * displayCards, which reads it back through getUserInfo2, so a fetched list is rendered from the
 * store rather than from the response. deleteSheba calls the server and, on success, removes the
 * entry from the store and the row from the view. Each request is added to compositeDisposable.
 */
package app.iban.cards.list.presenter

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.iban.cards.list.view.ShebaListView
import app.model.BaseResponse
import app.model.UserInfoResponse
import app.model.user.BankAccount
import ir.mimelin.android.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.R
import javax.inject.Inject

class ShebaListPresenterImpl<V : ShebaListView> @Inject constructor(dataManager: DataManager, schedulerProvider: SchedulerProvider, compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), ShebaListPresenterContract<V> {

    override fun loadCards() {
        // Logged-out users get an empty list and no request, which the fragment's showCards turns
        // into its empty state.
        if (!dataManager.isServerLoggedIn()) {
            view?.hideLoading()
            view?.showCards(ArrayList())
            return
        }

        view?.showLoading() // show loading
        compositeDisposable.add(
                dataManager.getUserInfo() // fetch user info
                        .observeOn(schedulerProvider.ui())
                        .subscribeWith(object : BaseErrorObserver<UserInfoResponse>(view) {
                            // Only a successful response with non-null data replaces the stored
                            // user info; otherwise the previously stored list stays and
                            // displayCards is not called.
                            override fun handleData(response: UserInfoResponse?) {
                                if (response != null) {
                                    if (response.isSuccess) { // success
                                        if (response.data != null) {
                                            dataManager.setUserInfo(response.data) // store user info
                                            displayCards()
                                        }
                                    }
                                }
                            }
                        }))
    }

    /**
     * When no user info or no ibans list is stored, the elvis branch shows an empty list instead.
     * The stored list is passed as is, but ShebaAdapter copies its elements into its own list, so
     * later changes to the store do not move rows by themselves.
     */
    override fun displayCards() {
        dataManager.getUserInfo2()?.ibans?.let {
            view?.showCards(it)
        } ?: view?.showCards(ArrayList())
    }

    /**
     * On success the IBAN leaves the cache, as adding and editing update it, and the view's row at
     * position is removed.
     */
    override fun deleteSheba(sheba: BankAccount, position: Int) {
        // Only the iban goes to the server; position is kept for removeCard once the call
        // succeeds.
        view?.showLoading()  // show loading
        compositeDisposable.add(
                dataManager.deleteBankIban(sheba.iban)
                        .observeOn(schedulerProvider.ui())
                        .subscribeWith(object : BaseErrorObserver<BaseResponse>(view) {
                            override fun handleData(response: BaseResponse?) {
                                view?.hideLoading()
                                if (response != null) {
                                    if (response.isSuccess) {  // successfully delete
                                        view?.showMessage(R.string.sheba_deleted)
                                        val userInfo = dataManager.getUserInfo2()
                                        // removeAll drops every stored entry with this iban, so
                                        // duplicates leave together, while the view removes just
                                        // the one row at position.
                                        userInfo?.ibans?.removeAll { it.iban == sheba.iban }
                                        dataManager.setUserInfo(userInfo)
                                        view?.removeCard(sheba,position)
                                    }
                                }
                            }
                        }))
    }

}
