/*
 * Shows the stored user info and phone, and changes the full name. After the server accepts a new
 * name, the stored info is patched locally with the name that was sent and then shown again. The
 * response is used only for its message.
 */
package ir.mimelin.android.ui.profile.tabs.others.edituser.presenter

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.model.BaseResponse
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.ui.profile.tabs.others.edituser.view.EditUserView
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The stored user info, and a new full name (PUT user/info), which the stored info then keeps. */
class EditUserPresenter<V : EditUserView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    override fun loadContent() {
        view?.showUserInfo(dataManager.getUserInfo2(), dataManager.getUserPhone())
    }

    fun updateFullName(fullName: String) {
        view?.showLoading()
        compositeDisposable.add(
            dataManager.updateUserInfo(mapOf("name" to fullName))
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<BaseResponse>(view) {
                    override fun handleData(t: BaseResponse?) {
                        // The stored info is read fresh when the response arrives. If none is
                        // stored, the name is not kept and setUserInfo receives null.
                        val userInfo = dataManager.getUserInfo2()
                        userInfo?.name = fullName
                        dataManager.setUserInfo(userInfo)
                        t?.message?.let { view?.showMessage(it) }
                        // The info is shown again after storing, so the screen matches what a
                        // later loadContent would show.
                        view?.showUserInfo(userInfo, dataManager.getUserPhone())
                    }
                })
        )
    }
}
