/*
 * Sends the current and new password together in one request and reports the outcome as a message
 * when the response data arrives. Loading is shown before the request starts.
 */
package ir.mimelin.android.ui.profile.tabs.others.changepass.presenter

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.model.BaseResponse
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.R
import ir.mimelin.android.ui.profile.tabs.others.changepass.view.ChangePasswordView
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** PUT auth/password/change; a wrong current password comes back as the server's message. */
class ChangePasswordPresenter<V : ChangePasswordView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * The passwords are sent as given; no length or equality check happens here.
     */
    fun changePassword(currentPassword: String, newPassword: String) {
        view?.showLoading()
        compositeDisposable.add(
            dataManager.changePassword(currentPassword, newPassword)
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<BaseResponse>(view) {
                    override fun handleData(t: BaseResponse?) {
                        // The server's message wins. Only a missing response or missing message
                        // falls back to the local password_changed string.
                        t?.message?.let { view?.showMessage(it) } ?: view?.showMessage(R.string.password_changed)
                    }
                })
        )
    }
}
