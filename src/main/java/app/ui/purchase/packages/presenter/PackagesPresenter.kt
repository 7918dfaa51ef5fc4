/*
 * loadContent hands the view the saved, recent and own numbers. buyPackage fetches the package
 * categories for a request and returns them together with that request. showRequestDetail records
 * the number as recent before the base presenter handles it.
 */
package app.ui.purchase.packages.presenter

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.model.purchase.PackagesResponse
import app.model.transaction.NetPackageTransactionRequest
import app.ui.purchase.packages.PackagesView
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import ir.mimelin.android.utils.TextUtils
import javax.inject.Inject

/**
 * Internet packages: the numbers to suggest, the packages of an operator and SIM type
 * (GET services/mobile/internet/{provider}/{sim_type}/{phone}); a package bought for a number
 * keeps it among the recent ones.
 */
class PackagesPresenter<V : PackagesView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), MvpPresenter<V> {

    override fun loadContent() {
        // Copied into new lists; without stored user info the saved list is empty.
        view?.showPhoneSuggestions(ArrayList(dataManager.getUserInfo2()?.favoriteNumbers.orEmpty()),
            ArrayList(dataManager.getRecentlyUsedNumbers().numbers), dataManager.getUserPhone())
    }

    override fun buyPackage(request: NetPackageTransactionRequest) {
        view?.showLoading()
        // A missing operator or number is sent as an empty string; the number goes through
        // TextUtils.normalize first.
        compositeDisposable.add(dataManager.inquireMobileInternetPackages(request.operator ?: "", request.simType,
                TextUtils.normalize(request.mobile?.phoneNumber ?: ""))
            .compose(schedulerProvider.getSchedulersForSingle())
            .subscribeWith(object : BaseErrorObserver<PackagesResponse>(view) {
                override fun handleData(t: PackagesResponse?) {
                    // The request goes back with the categories, which may be null, so the view
                    // knows which number and operator they were fetched for.
                    view?.showPackages(request, t?.data?.categories)
                }
            }))
    }

    override fun showRequestDetail(request: NetPackageTransactionRequest?) {
        // Only a request with a number records it; super runs either way.
        request?.mobile?.let { dataManager.addRecentlyUsedNumber(it) }
        super.showRequestDetail(request)
    }
}
