/*
 * Shows the user's identity verification status in two steps: at once from the locally stored user
 * info, then again when the server's user info arrives. The server's info is also stored at that
 * point. If the request fails, the stored status stays on screen.
 */
package ir.mimelin.android.ui.profile.tabs.credit.authorize.presenter

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.model.UserInfoResponse
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.adapter.VerificationStatus
import ir.mimelin.android.ui.profile.tabs.credit.authorize.view.AuthorizeView
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The identity check's status: the stored user info's at once, then the server's (GET user/info). */
class AuthorizePresenter<V : AuthorizeView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    override fun loadContent() {
        // This runs before the request, so the view has a status even when the network is
        // unavailable. A null stored info or a null status reaches VerificationStatus.from as
        // null.
        view?.showVerificationStatus(VerificationStatus.from(dataManager.getUserInfo2()?.verificationStatus))
        compositeDisposable.add(
            dataManager.getUserInfo()
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<UserInfoResponse>(view, showLoading = false) {
                    override fun handleData(t: UserInfoResponse?) {
                        t?.data?.let {
                            // Storing first keeps later getUserInfo2 reads in step with the status
                            // shown on the next line.
                            dataManager.setUserInfo(it)
                            view?.showVerificationStatus(VerificationStatus.from(it.verificationStatus))
                        }
                    }
                })
        )
    }
}
