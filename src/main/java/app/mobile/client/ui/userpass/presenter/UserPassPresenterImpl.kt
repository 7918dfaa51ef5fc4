/*
 * Drives the passcode steps through the data manager and the loginPass flag in the settings.
 * Keeping a passcode turns loginPass on. Forgetting it clears the stored passcode, turns the flag
 * off and opens the new-passcode step. Both checks pass the entry to checkSetPassMode and differ
 * only in the step that a match opens.
 */
package app.mobile.client.ui.userpass.presenter

import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.mobile.client.ui.userpass.view.UserPassView
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

class UserPassPresenterImpl<V : UserPassView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), UserPassPresenter<V> {

    override fun showTitle(pass: String) {
        dataManager.setSetPassMode(pass)
        setLoginPass(true)
    }

    override fun getErrorMessage(pass: String) {
        if (dataManager.checkSetPassMode(pass)) view?.openNewPass() else view?.showFailState()
    }

    override fun checkPassAgain(pass: String) {
        if (dataManager.checkSetPassMode(pass)) view?.openPassSettings() else view?.showFailState()
    }

    override fun clearState() {
        dataManager.clearSetPassMode()
        setLoginPass(false)
        view?.openNewPass()
    }

    /**
     * Reads the whole settings object, changes only loginPass, and writes the object back.
     */
    private fun setLoginPass(on: Boolean) = dataManager.setSetting(dataManager.getSetting().apply { loginPass = on })
}
