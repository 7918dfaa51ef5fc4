/*
 * Connects the card list view to DataManager. loadCards hands the stored cards straight to the
 * view and then stops its refresh indicator. deleteCard removes the card from storage, redraws the
 * widget and tells the view which row to drop.
 */
package app.cards.presenters.list

import io.reactivex.disposables.CompositeDisposable
import app.data.repository.DataManager
import app.card.model.DebitCard
import app.base.presenter.BasePresenter
import app.cards.ui.list.CardListView
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

class CardListPresenterImpl<V : CardListView> @Inject internal constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CardListPresenter<V> {

    override fun loadCards(refresh: Boolean) {
        view?.showCards(dataManager.getCards(refresh))
        view?.hideLoading()
    }

    override fun deleteCard(debitCard: DebitCard, position: Int) {
        dataManager.deleteCards(debitCard)
        view?.updateWidgets()
        // position comes from the fragment's adapter and must still point at the deleted card when
        // this runs.
        view?.onCardRemoved(position)
    }
}
