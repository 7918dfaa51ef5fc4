package ir.mimelin.android.ui.landing.presenter

import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.ui.landing.view.LandingView
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

class LandingPresenterImpl<V : LandingView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), MvpPresenter<V> {

    /**
     * Signed out (neither server nor guest) opens the splash screen, a stored passcode the lock
     * screen, and any other session the main screen.
     */
    override fun onAttach(mvpView: V) {
        super.onAttach(mvpView)
        when {
            !dataManager.isServerLoggedIn() && !dataManager.isGuestLoggedIn() -> mvpView.openSplash()
            dataManager.hasSetPassMode() -> mvpView.openFingerprint()
            else -> mvpView.openMain()
        }
    }
}
