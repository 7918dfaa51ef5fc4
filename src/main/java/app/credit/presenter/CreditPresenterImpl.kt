/*
 * Fills the profile credit screen in two passes: first from the user info and settings stored on
 * the device, then from a fresh server request whose result replaces the stored user info and
 * redraws the credit.
 */
package app.credit.presenter

import app.api.service.BaseErrorObserver
import app.data.repository.DataManager
import app.model.UserInfoResponse
import app.base.presenter.BasePresenter
import app.ui.credit.view.ProfileView
import ir.mimelin.android.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class CreditPresenterImpl<V: ProfileView> @Inject constructor(dataManager: DataManager,
                                          schedulerProvider: SchedulerProvider,
                                          compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    CreditPresenter<V> {

    override fun loadContent() {
        super.loadContent()

        val group = dataManager.getUserInfo2()
        // Nulls pass through when no user info is stored yet, and the view gets them before the
        // server answer arrives.
        view?.showUserCredit(group?.credit?.toman?.toString(), group?.name)

        val settings = dataManager.getSetting()
        view?.showCreditRequest(settings)

        // The credit as the server has it now (GET user/info), kept on the device too.
        compositeDisposable.add(dataManager.getUserInfo()
            .compose(schedulerProvider.getSchedulersForSingle())
            .subscribeWith(object : BaseErrorObserver<UserInfoResponse>(view, false, showLoading = false) {
                override fun handleData(t: UserInfoResponse?) {
                    // A response without data leaves the stored info and the values already shown
                    // untouched.
                    val info = t?.data ?: return
                    dataManager.setUserInfo(info)
                    view?.showUserCredit(info.credit.toman.toString(), info.name)
                }
            }))
    }
}
