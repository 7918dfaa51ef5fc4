/*
 * Runs the main screen's server calls through DataManager. Each call is a Single switched by
 * SchedulerProvider and kept in compositeDisposable. loadData always starts the version handshake
 * and, for a server-signed-in user, also the user-info and message fetches, which run side by side
 * with no order between them. Sign-out, the profile tab gate and push-token registration also pass
 * through here. The background loads give false to BaseErrorObserver, while loadTransaction uses
 * its default.
 */
package ir.mimelin.android.ui.main.presenter

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.model.UserInfoResponse
import app.model.transaction.TransactionDetailResponse
import app.model.user.MessagesResponse
import app.model.version.VersionResponse
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.ui.main.view.MainView
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

class MainPresenterImpl<V : MainView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), MainPresenter<V> {

    /** The name and the messages need a signed-in user; a guest only gets the version check. */
    override fun loadData() {
        // Runs before the login test, so guests get the version check too.
        checkVersion()
        if (!dataManager.isServerLoggedIn()) return
        loadUserInfo()
        loadUnreadMessages()
    }

    /**
     * An update that the server marks deprecated must be installed before the app goes on; any
     * other update is offered. Its links are kept for the profile's update row.
     */
    private fun checkVersion() {
        compositeDisposable.add(dataManager.handshake(VersionResponse.buildHeaders())
            .compose(schedulerProvider.getSchedulersForSingle())
            .subscribeWith(object : BaseErrorObserver<VersionResponse>(view, false) {
                override fun handleData(t: VersionResponse?) {
                    // A null response, a missing versionCheck, or update not exactly true ends
                    // here with no dialog and no settings change. For example, update = null
                    // counts as no update.
                    val result = t ?: return
                    val check = result.data?.versionCheck ?: return
                    if (check.update != true) return
                    // The setting is read, changed and written back whole, and only when an update
                    // is offered.
                    dataManager.setSetting(dataManager.getSetting().apply {
                        marketUrl = check.uri
                        directUrl = check.url
                    })
                    // deprecation true picks the forced dialog; false or null picks the optional
                    // one.
                    if (check.deprecation == true) view?.showForceUpdate(result) else view?.showUpdateDialog(result)
                }
            }))
    }

    private fun loadUserInfo() {
        compositeDisposable.add(dataManager.getUserInfo()
            .compose(schedulerProvider.getSchedulersForSingle())
            .subscribeWith(object : BaseErrorObserver<UserInfoResponse>(view, false) {
                override fun handleData(t: UserInfoResponse?) {
                    val info = t ?: return
                    // An unsuccessful answer leaves the stored user info and the toolbar as they
                    // were.
                    if (!info.isSuccess) return
                    dataManager.setUserInfo(info.data)
                    // The phone comes from DataManager, while the name comes from this response.
                    view?.setUserInfo(dataManager.getUserPhone(), info.data?.name)
                }
            }))
    }

    private fun loadUnreadMessages() {
        compositeDisposable.add(dataManager.getMessages()
            .compose(schedulerProvider.getSchedulersForSingle())
            .subscribeWith(object : BaseErrorObserver<MessagesResponse>(view, false) {
                override fun handleData(t: MessagesResponse?) {
                    // A missing response or list counts as 0. For example, 5 messages with 2
                    // unread show a badge of 2, and 0 unread hides the badge.
                    val unread = t?.data?.messages?.count { !it.isRead } ?: 0
                    if (unread > 0) view?.showMessageBadge(unread) else view?.hideMessagesBadge()
                }
            }))
    }

    override fun loadTransaction(id: String) {
        compositeDisposable.add(dataManager.getTransaction(id)
            .compose(schedulerProvider.getSchedulersForSingle())
            .subscribeWith(object : BaseErrorObserver<TransactionDetailResponse>(view) {
                override fun handleData(t: TransactionDetailResponse?) {
                    // Only the first transaction is used; an empty or missing list shows nothing.
                    val transaction = t?.data?.transactions?.firstOrNull() ?: return
                    // payed must be exactly true; false or missing payment details read as not
                    // paid. The description fills the chosen string's format argument.
                    val status = if (transaction.paymentDetails?.payed == true) R.string.transaction_paid else R.string.transaction_not_paid
                    view?.showMessage(Base.get().getString(status, transaction.persianDescription))
                }
            }))
    }

    /**
     * Reloads the name after an edit. Unlike loadData, it does not test the login first.
     */
    override fun onUserInfoEdited() = loadUserInfo()

    override fun onExitSelected() {
        // The loading indicator stays on until signOut hides it.
        view?.showLoading()
        compositeDisposable.add(dataManager.logout(dataManager.getDeviceUid())
            .compose(schedulerProvider.getSchedulersForSingle())
            .subscribe({ signOut() }, { signOut() }))
    }

    /** The device forgets the session whatever the server answered. */
    private fun signOut() {
        view?.hideLoading()
        // This no-argument logout is the device-side one. The server was told through
        // logout(deviceUid) before this.
        dataManager.logout()
        view?.closeActivity()
    }

    /** Answered once the tap is done selecting the tab, so that restoring the previous tab holds. */
    override fun onProfileTabSelected() {
        // scheduleDirect posts the check to the UI scheduler instead of running it at once. Its
        // Disposable goes into compositeDisposable, so clearing that drops a check that has not
        // run yet.
        compositeDisposable.add(schedulerProvider.ui().scheduleDirect {
            if (dataManager.isServerLoggedIn()) {
                view?.showProfile()
            } else {
                view?.restoreSelectedItem()
                view?.showMessage(R.string.login_to_open_profile)
            }
        })
    }

    /** Same registration as the push service's for a new token: only a signed-in user's device. */
    override fun registerPushToken(token: String) {
        // Guests return before the token is stored, so only a signed-in user's token is saved and
        // sent.
        if (!dataManager.isServerLoggedIn()) return
        dataManager.setNotificationId(token)
        // The registration body: the token, the provider, the package name, this device's id and
        // the build's distribution channel string.
        val data = mapOf(
            "notificationId" to token,
            "provider" to "firebase",
            "bundleId" to "ir.mimelin.android",
            "uniqueId" to dataManager.getDeviceUid(),
            "distributionChannel" to Base.get().getString(R.string.distribution_channel)
        )
        compositeDisposable.add(dataManager.registerNotificationId(data)
            .compose(schedulerProvider.getSchedulersForSingle())
            .subscribe({}, {}))
    }
}
