package app.ui.ticket.list

class TicketListPresenterProvider {
    /**
     * Exposes the concrete presenter only as TicketListView.
     */
    fun provide(presenter: TicketListPresenter<TicketListMvpView>): TicketListView<TicketListMvpView> =
        presenter
}
