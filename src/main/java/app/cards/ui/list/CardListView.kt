package app.cards.ui.list

import app.card.model.DebitCard
import app.ui.base.BaseView
import ir.mimelin.android.Base
import ir.mimelin.android.ui.widgets.StackWidgetDestCardProvider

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

    /** Redraws the home-screen widget of destination cards after a change to the stored cards. */
    fun updateWidgets() = StackWidgetDestCardProvider.sendUpdateBroadcast(Base.get())
}
