/*
 * Loads one page of wallet history per call and hands it to the view. The view decides from the
 * page's size whether paging goes on. The page number is passed to the data layer unchanged.
 */
package ir.mimelin.android.ui.profile.tabs.credit.wallet

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.model.user.WalletDetailResponse
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The wallet history, a page at a time (GET user/wallet/details). */
class Presenter<V : WalletView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun loadPage(page: Int) {
        view?.showLoading()
        compositeDisposable.add(
            dataManager.getWalletDetails(page)
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<WalletDetailResponse>(view) {
                    override fun handleData(t: WalletDetailResponse?) {
                        // A missing body or list becomes an empty list. The view treats that as a
                        // short page, so paging stops instead of waiting forever.
                        view?.onItemsLoaded(t?.data?.walletDetails ?: ArrayList())
                    }
                })
        )
    }
}
