package app.iban.cards

import app.iban.cards.list.presenter.ShebaListPresenterContract
import app.iban.cards.list.presenter.ShebaListPresenterImpl
import app.iban.cards.list.view.ShebaListView

class PresenterWrapper {

    /**
     * Returns the same instance typed as the contract, so callers see only the interface.
     */
    fun wrap(presenter: ShebaListPresenterImpl<ShebaListView>): ShebaListPresenterContract<ShebaListView> {
        return presenter
    }
}
