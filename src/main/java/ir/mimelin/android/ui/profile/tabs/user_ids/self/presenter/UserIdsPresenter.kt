/*
 * Loads the invitee data for the user ids page and, on demand, one of two help text sets. A
 * successful load makes two view calls in a fixed order: first the income, which the view stores,
 * then the lists, whose rendering reads that stored income.
 */
package ir.mimelin.android.ui.profile.tabs.user_ids.self.presenter

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.model.card.CardListResponse
import app.model.user.InviteesResponse
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject
import user.ids.self.rows.UserIdsView

/** The user's own referral ids with their invitees and income (GET user/invitees), and the help texts about them. */
class UserIdsPresenter<V : UserIdsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    override fun loadContent() {
        view?.showLoading()
        compositeDisposable.add(
            dataManager.getInvitees()
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<InviteesResponse>(view) {
                    override fun handleData(t: InviteesResponse?) {
                        // A response without data makes no view calls at all.
                        val data = t?.data ?: return
                        // Must come before showInviteeLists, which builds the income row from the
                        // value set here. Swapping the two calls would show the previous income.
                        view?.setInviteeListener(data.income)
                        view?.showInviteeLists(data.invitees, data.deleted)
                    }
                })
        )
    }

    fun loadIncomes() = loadMarkups("incomes") { view?.showIncomes(it) }

    fun loadHistory() = loadMarkups("idHistory") { view?.showHistory(it) }

    /**
     * Shared by loadIncomes and loadHistory: key chooses the markup set, and show decides which
     * view method receives it. A response without data means no call.
     */
    private fun loadMarkups(key: String, show: (ArrayList<CardListResponse.Markup>) -> Unit) {
        compositeDisposable.add(
            dataManager.getServiceMarkup(key)
                .compose(schedulerProvider.getSchedulersForSingle())
                .subscribeWith(object : BaseErrorObserver<CardListResponse>(view, showLoading = false) {
                    override fun handleData(t: CardListResponse?) {
                        t?.data?.let { show(it.markups) }
                    }
                })
        )
    }
}
