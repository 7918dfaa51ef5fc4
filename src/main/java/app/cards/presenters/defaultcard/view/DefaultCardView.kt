/*
 * Presenter contract for the default-card screen; setDefaultCard applies the card, or resets it
 * when remove is true.
 */
package app.cards.presenters.defaultcard.view

import app.card.model.DebitCard
import app.base.presenter.TransactionPresenter
import app.cards.presenters.defaultcard.contract.DefaultCardContract

interface DefaultCardView<V : DefaultCardContract> : TransactionPresenter<V> {

    fun setDefaultCard(debitCard: DebitCard, remove: Boolean)
}
