/*
 * Loads the saved transactions for the view and deletes one by its identifier. Deletion carries
 * the caller's list position through the request unchanged and hands it back on success, so the
 * view removes that row without a reload.
 */
package ir.mimelin.android.ui.profile.tabs.others.shortcuts.presenter

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.model.transaction.Transaction
import app.model.user.ShortcutsResponse
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.ui.profile.tabs.others.shortcuts.view.ShortcutsView
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The saved transactions (GET user/shortcuts) and their removal; repeating one takes the payment path. */
class ShortcutsPresenter<V : ShortcutsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    override fun loadContent() {
        view?.showLoading()
        compositeDisposable.add(
            dataManager.getShortcuts()
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<ShortcutsResponse>(view) {
                    override fun handleData(t: ShortcutsResponse?) {
                        // A missing body becomes an empty list, so the view always receives a list
                        // on success.
                        view?.showShortcuts(t?.data?.shortcuts ?: ArrayList())
                    }
                })
        )
    }

    /**
     * position is not checked against anything, so it must still point at the same row when the
     * response arrives.
     */
    fun removeShortcut(transaction: Transaction, position: Int) {
        view?.showLoading()
        compositeDisposable.add(
            dataManager.deleteShortcut(transaction.identifier)
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<ShortcutsResponse>(view) {
                    override fun handleData(t: ShortcutsResponse?) {
                        // The shortcuts returned in the response are ignored.
                        view?.removeItem(position)
                    }
                })
        )
    }
}
