/*
 * Lets Dagger satisfy a request for either interface type by obtaining the concrete presenter and
 * handing back that same instance, upcast.
 */
package app.list.presenter

import app.ui.bill.lookup.BillLookupPresenter
import app.ui.bill.lookup.ItemListView
import app.ui.bill.lookup.MessageView
import app.topup.mobile.BillLookupPresenterContract
import app.topup.mobile.BillLookupView
import app.topup.mobile.MessageContract
import dagger.Module
import dagger.Provides

// Exposes presenter implementations through their contract interfaces.
@Module
class PresenterFactory {
    /**
     * This compiles only because BillLookupPresenter<ItemListView> implements
     * MessageView<ItemListView>.
     */
    @Provides
    fun wrapListPresenter(presenter: BillLookupPresenter<ItemListView>): MessageView<ItemListView> {
        return presenter
    }

    /**
     * The same upcast, from MessageContract to BillLookupPresenterContract.
     */
    @Provides
    fun wrapMessagePresenter(presenter: MessageContract<BillLookupView>): BillLookupPresenterContract<BillLookupView> {
        return presenter
    }
}
