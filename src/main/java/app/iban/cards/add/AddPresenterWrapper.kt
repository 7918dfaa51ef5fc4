package app.iban.cards.add

import app.iban.cards.add.presenter.AddShebaPresenterContract
import app.iban.cards.add.presenter.AddShebaPresenterImpl
import app.iban.cards.add.view.AddShebaView

class AddPresenterWrapper {

    /**
     * Returns the same instance typed as the contract, so callers see only the interface.
     */
    fun wrap(presenter: AddShebaPresenterImpl<AddShebaView>): AddShebaPresenterContract<AddShebaView> {
        return presenter
    }
}
