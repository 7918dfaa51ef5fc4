/*
 * Dagger module that binds the card list presenter interface to CardListPresenterImpl, so
 * injecting CardListPresenter<CardListView> supplies that implementation.
 */
package app.cards.presenters

import dagger.Module
import dagger.Provides
import app.cards.ui.list.CardListView
import app.cards.presenters.list.CardListPresenter
import app.cards.presenters.list.CardListPresenterImpl

@Module
class DebitCardPresenterProvider {

    @Provides
    fun ensurePresenter(presenter: CardListPresenterImpl<CardListView>): CardListPresenter<CardListView> {
        return presenter
    }
}
