/*
 * Dagger module that provides AddShebaPresenterImpl wherever
 * AddShebaPresenterContract<AddShebaView> is injected, returning the very instance Dagger built.
 */
package app.iban.cards.add

import app.iban.cards.add.presenter.AddShebaPresenterContract
import app.iban.cards.add.presenter.AddShebaPresenterImpl
import app.iban.cards.add.view.AddShebaView

import dagger.Module
import dagger.Provides

@Module
class AddPresenterWrapper {

    @Provides
    fun wrap(presenter: AddShebaPresenterImpl<AddShebaView>): AddShebaPresenterContract<AddShebaView> {
        return presenter
    }
}
