package app.credit.presenter

import app.data.repository.DataManager
import app.base.presenter.BasePresenter
import app.ui.credit.view.ProfileView
import ir.mimelin.android.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

class CreditPresenterImpl<V: ProfileView>(dataManager: DataManager,
                                          schedulerProvider: SchedulerProvider,
                                          compositeDisposable: CompositeDisposable)
    : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable),
    CreditPresenter<V> {

    override fun onNavigateBack() {
        // Base handling runs first, then the view is refreshed from dataManager values.
        super.onNavigateBack()

        val group = dataManager.billGroup
        // Any missing link yields null text; title is null only when group is.
        view?.showUserCredit(group?.userCredit?.value?.toString(), group?.title)

        val settings = dataManager.requestSetting
        view?.showCreditRequest(settings)
    }
}
