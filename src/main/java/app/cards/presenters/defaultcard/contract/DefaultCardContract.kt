package app.cards.presenters.defaultcard.contract

import ir.mimelin.android.data.database.repository.debitcard.DebitCard
import app.ui.base.BaseView

/**
 * View contract for showing and changing the default card.
 *
 * @see BaseView
 *
 */
interface DefaultCardContract : BaseView {

    /**
     * The presenter passes the user's name here, which may be null.
     */
    fun showDefaultCardNumber(cardNumber: String?)
    fun onDefaultCardChanged(debitCard: DebitCard)
}
