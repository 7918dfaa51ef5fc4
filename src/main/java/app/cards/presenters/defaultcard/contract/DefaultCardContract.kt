package app.cards.presenters.defaultcard.contract

import app.card.model.DebitCard
import app.ui.base.BaseView
import ir.mimelin.android.Base
import ir.mimelin.android.ui.widgets.StackWidgetDestCardProvider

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

    /** Redraws the home-screen widget of destination cards after a change to the stored cards. */
    fun updateWidgets() = StackWidgetDestCardProvider.sendUpdateBroadcast(Base.get())
}
