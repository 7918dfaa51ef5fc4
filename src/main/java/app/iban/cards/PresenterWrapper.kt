/*
 * Dagger module that provides ShebaListPresenterImpl wherever a
 * ShebaListPresenterContract<ShebaListView> is injected, such as the list fragment's presenter
 * field.
 */
package app.iban.cards

import app.iban.cards.list.presenter.ShebaListPresenterContract
import app.iban.cards.list.presenter.ShebaListPresenterImpl
import app.iban.cards.list.view.ShebaListView

import dagger.Module
import dagger.Provides

@Module
class PresenterWrapper {

    @Provides
    fun wrap(presenter: ShebaListPresenterImpl<ShebaListView>): ShebaListPresenterContract<ShebaListView> {
        return presenter
    }
}
