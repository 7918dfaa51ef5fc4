/*
 * Gathers what the support chat view needs in two deliveries: the stored user info and phone at
 * once, then the transaction list when its request returns.
 */
package ir.mimelin.android.ui.profile.tabs.others.crisp

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.model.transaction.TransactionDetailResponse
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** What the support chat is told about the user: the stored user info and the latest transactions (GET transaction). */
class CrispPresenter<V : CrispView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    override fun loadContent() {
        // The user data is sent before the request, so the view has it even if the transaction
        // request fails.
        view?.onUserInfoLoaded(dataManager.getUserInfo2(), dataManager.getUserPhone())
        compositeDisposable.add(
            dataManager.getTransactions(emptyMap(), 0)
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<TransactionDetailResponse>(view, false, showLoading = false) {
                    override fun handleData(t: TransactionDetailResponse?) {
                        // A missing body becomes an empty list, so onTransactionsLoaded is called
                        // whenever handleData runs.
                        view?.onTransactionsLoaded(t?.data?.transactions ?: ArrayList())
                    }
                })
        )
    }
}
