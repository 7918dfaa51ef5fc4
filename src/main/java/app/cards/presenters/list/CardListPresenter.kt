/*
 * Presenter contract for the card list: load cards, optionally refreshed, and delete one card at
 * its list position.
 */
package app.cards.presenters.list

import app.card.model.DebitCard
import app.base.presenter.TransactionPresenter
import app.cards.ui.list.CardListView

interface CardListPresenter<V : CardListView> : TransactionPresenter<V> {

    fun loadCards(refresh: Boolean)

    fun deleteCard(debitCard: DebitCard, position: Int)
}
