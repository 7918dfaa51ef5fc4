package app.cards.ui.list

import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import app.ui.base.BaseView

/**
 * View contract for the card list screen.
 *
 * @see BaseView
 *
 */
interface CardListView : BaseView {

    fun showCards(cards: List<DebitCard>)

    /**
     * position is the adapter row; removing the last row shows the empty state.
     */
    fun onCardRemoved(position: Int)
}
