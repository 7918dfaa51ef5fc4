/*
 * Presenter of the quick-access page. It loads the favourite shortcuts, saved bills and insurances
 * from the server in one combined request, adds the debit cards stored on the device, and passes
 * deletions of each kind to the view. Every request goes into the shared compositeDisposable.
 * Results reach the view only through its nullable reference, so a view that has gone receives
 * nothing.
 */
package app.evrato.quickaccess

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.bills.response.BillsStatusResponse
import app.bills.response.SavedBill
import app.card.model.DebitCard
import app.data.repository.DataManager
import app.insurance.model2.MyInsuranceItem
import app.insurance.thirdparty.response.InsurancesResponse
import app.model.card.CardListResponse
import app.model.transaction.Transaction
import app.model.user.ShortcutsResponse
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

class MyHaftadsiPresenterImpl<V : MyHaftadsiView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), MyHaftadsiPresenter<V> {

    /**
     * A signed-in user's shortcuts, saved bills and insurances come from the server, the debit
     * cards from this device; a guest has only the cards. A failed load leaves the empty state.
     */
    override fun loadContent() {
        view?.showRefreshing()
        // The guide request runs on its own, for guests too, and is not part of the zip, so its
        // outcome does not decide the empty state.
        loadGuide()
        if (!dataManager.isServerLoggedIn()) return showSections(ArrayList(), ArrayList(), ArrayList())
        // zip emits once all three calls answer. An error from shortcuts or bills fails the whole
        // load, but a failed insurance call becomes an empty response so the other sections still
        // show.
        compositeDisposable.add(Observable.zip(
            dataManager.getShortcuts(),
            dataManager.getBills(),
            dataManager.getGeneralInsurances().onErrorReturnItem(InsurancesResponse()),
            Function3 { shortcuts: ShortcutsResponse, bills: BillsStatusResponse, insurances: InsurancesResponse ->
                Triple(shortcuts.data?.shortcuts ?: ArrayList(), bills.data?.bills ?: ArrayList(), insurances.data?.insurances ?: ArrayList())
            })
            .compose(schedulerProvider.getSchedulersForSingle())
            .subscribe({ (favorites, bills, insurances) -> showSections(favorites, bills, insurances) }, {
                view?.hideRefreshing()
                view?.showEmptyState()
            }))
    }

    /** Favourites first: showFavorites replaces the rows and the other sections are appended. */
    private fun showSections(favorites: ArrayList<Transaction>, bills: ArrayList<SavedBill>, insurances: ArrayList<MyInsuranceItem>) {
        // The empty state is hidden even when every list is empty, and the cards are read on every
        // call, so a guest sees just the device cards.
        view?.hideRefreshing()
        view?.hideEmptyState()
        view?.showFavorites(favorites)
        view?.showBillsInsurancesAndCards(bills, insurances, dataManager.getCards(true))
    }

    private fun loadGuide() {
        compositeDisposable.add(dataManager.getServiceMarkup("favoriteTransactionsGuide")
            .compose(schedulerProvider.getSchedulersForSingle())
            .subscribeWith(object : BaseErrorObserver<CardListResponse>(view, false) {
                override fun handleData(t: CardListResponse?) {
                    // A missing body or markups list shows no guide.
                    t?.data?.markups?.let { view?.showMarkups(it) }
                }
            }))
    }

    override fun removeFavoriteTransaction(transaction: Transaction) {
        compositeDisposable.add(dataManager.deleteShortcut(transaction.identifier)
            .compose(schedulerProvider.getSchedulersForSingle())
            .subscribeWith(object : BaseErrorObserver<ShortcutsResponse>(view) {
                override fun handleData(t: ShortcutsResponse?) {
                    // Only a success reaches this point; the view removes the transaction itself
                    // and the response body is ignored.
                    view?.onTransactionRemoved(transaction)
                }
            }))
    }

    override fun removeBill(position: Int, savedBill: SavedBill) {
        // A bill with no identifier sends an empty one.
        compositeDisposable.add(dataManager.deleteBill(savedBill.identifier ?: "")
            .compose(schedulerProvider.getSchedulersForSingle())
            .subscribeWith(object : BaseErrorObserver<BillsStatusResponse>(view) {
                override fun handleData(t: BillsStatusResponse?) {
                    // The server answers with the remaining bills, which replace the view's list,
                    // and a missing list clears it.
                    view?.onSavedBillsChanged(t?.data?.bills ?: ArrayList())
                }
            }))
    }

    override fun removeDebitCard(debitCard: DebitCard, position: Int) {
        // Cards are kept on the device, so deletion is synchronous and the view is told at once,
        // with no server call.
        dataManager.deleteCards(debitCard)
        view?.onDebitCardRemoved(debitCard)
    }
}
