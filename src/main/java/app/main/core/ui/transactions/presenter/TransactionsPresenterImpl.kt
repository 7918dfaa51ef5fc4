/*
 * Loads pages of transactions from the server and merges in the favourite flags stored on the
 * device. loadTransactions marks each incoming transaction from the stored favourites before
 * handing the page to the view. onDetailRequested flips a single transaction's flag and writes it
 * back to the local store.
 */
package app.main.core.ui.transactions.presenter

import app.api.service.BaseErrorObserver
import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import app.main.core.ui.transactions.view.TransactionsView
import app.model.transaction.Transaction
import app.model.transaction.TransactionDetailResponse
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

class TransactionsPresenterImpl<V : TransactionsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), TransactionsPresenter<V> {

    override fun loadTransactions(filters: Map<String, Boolean>, page: Int) {
        view?.showLoading()
        val observer = object : BaseErrorObserver<TransactionDetailResponse>(view) {
            override fun handleData(t: TransactionDetailResponse?) {
                // A missing body or data gives an empty page instead of an error.
                val transactions = t?.data?.transactions ?: ArrayList()
                // The favourite marks live on this device only.
                val favourites = dataManager.getFavouriteTransactions().filter { it.favorite }.map { it.transactionId }
                // A transaction counts as favourite only when its identifier equals the
                // transactionId of a stored entry whose favorite is true.
                transactions.forEach { it.isFavorite = it.identifier in favourites }
                view?.showTransactions(transactions, true)
            }
        }
        // Results arrive on the UI scheduler. The subscription is kept in compositeDisposable
        // alongside the presenter's other subscriptions.
        compositeDisposable.add(dataManager.getTransactions(filters, page).observeOn(schedulerProvider.ui()).subscribeWith(observer))
    }

    override fun onDetailRequested(transaction: Transaction) {
        // Flips the flag on the caller's own object, so the row showing it changes along with the
        // stored entry.
        transaction.isFavorite = !transaction.isFavorite
        dataManager.updateFavouriteTransaction(transaction)
    }
}
