/*
 * Loads and saves the others screen settings through the data manager. Each toggle reads the
 * current setting object, changes one flag and writes it back. detachView is overridden to set
 * loginPass from whether a pass mode exists, store it and refresh the view's switch. loadContent
 * ends by calling it.
 */
package app.others.presenter

import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.others.view.OthersView
import ir.mimelin.android.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class OthersPresenterImpl<V : OthersView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), OthersPresenter<V> {

    override fun loadContent() {
        with(dataManager.getSetting()) {
            view?.setPayWithOneClickChecked(payWithOneClick)
            view?.setInAppBrowserChecked(inAppBrowser)
            view?.showUpdateInfo(this)
            view?.setLoginPassChecked(this.loginPass)
        }
        // The override below does not call super.detachView, so this only syncs loginPass.
        detachView()
    }

    override fun setPayWithOneClick(checked: Boolean) {
        // Read-modify-write: the other fields of the stored setting are kept as read.
        dataManager.getSetting().apply {
            payWithOneClick = checked
            dataManager.setSetting(this)
        }
    }

    override fun setInAppBrowser(checked: Boolean) {
        dataManager.getSetting().apply {
            inAppBrowser = checked
            dataManager.setSetting(this)
        }
    }

    override fun attachView(mvpView: V) {
        super.attachView(mvpView)
    }

    override fun detachView() {
        with(dataManager.getSetting()) {

            // Both branches store the setting, so after this runs loginPass always mirrors
            // hasSetPassMode.
            if (dataManager.hasSetPassMode()) {
                loginPass = true
                dataManager.setSetting(this)
            } else {
                loginPass = false
                dataManager.setSetting(this)
            }
            view?.setLoginPassChecked(loginPass)
        }
    }

    override fun onLoginPassClick() {
        if (dataManager.hasSetPassMode()) {
            view?.openUserPassSetting()
        } else {
            view?.openUserPass()
        }
    }
}
