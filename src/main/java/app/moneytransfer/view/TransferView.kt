/*
 * Contract for transfer views: card list display, payment result and a bare error state.
 */
package app.moneytransfer.view

import app.model.card.CardListResponse
import app.model.mpl.MplRequest
import app.model.transaction.CardInfoResponse
import app.ui.base.BaseView

interface TransferView : BaseView {
    /**
     * Receives the markups from the card guide request.
     */
    fun showCards(cards: ArrayList<CardListResponse.Markup>)
    override fun showPaymentResult(mplRequest: MplRequest?, currentCard: CardInfoResponse)
    fun showError()
}
