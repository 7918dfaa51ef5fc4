/*
 * Dagger module that serves the injected TicketListPresenter wherever a TicketListView for
 * TicketListMvpView is needed.
 */
package app.ui.ticket.list

import dagger.Module
import dagger.Provides

@Module
class TicketListPresenterProvider {
    @Provides
    fun provide(presenter: TicketListPresenter<TicketListMvpView>): TicketListView<TicketListMvpView> =
        presenter
}
