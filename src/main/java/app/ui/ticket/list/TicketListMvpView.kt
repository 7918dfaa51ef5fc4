/*
 * Screen contract that receives the filtered ticket transactions to display.
 */
package app.ui.ticket.list

import app.model.transaction.Transaction
import app.ui.base.BaseView

interface TicketListMvpView : BaseView {
    fun showTickets(list: List<Transaction>)
}
