package app.topup.directcharge

import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/**
 * The top-up screens: the numbers to suggest (saved ones from the user info, recent ones kept on
 * the device, the user's own); a top-up bought for a number keeps it among the recent ones.
 */
class DirectChargePresenter<V : DirectChargeView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    override fun loadContent() {
        view?.showSuggestions(ArrayList(dataManager.getUserInfo2()?.favoriteNumbers.orEmpty()),
            ArrayList(dataManager.getRecentlyUsedNumbers().numbers), dataManager.getUserPhone())
    }

    override fun showTopUpDetail(request: MobileTopUpTransactionRequest?) {
        request?.mobile?.let { dataManager.addRecentlyUsedNumber(it) }
        super.showTopUpDetail(request)
    }
}
