/*
 * Presenter contract for the ticket list: paged ticket loading plus ticket download by identifier.
 */
package app.ui.ticket.list

import app.base.presenter.TransactionPresenter

interface TicketListView<V : TicketListMvpView> : TransactionPresenter<V> {
    fun showTicketCount(page: Int)

    fun downloadTicket(identifier: String)
}
