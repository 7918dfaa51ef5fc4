/*
 * Dagger module that exposes DefaultCardPresenter as the DefaultCardView interface; Dagger builds
 * the presenter through its @Inject constructor and this method only narrows the type.
 */
package app.cards.presenters.defaultcard

import dagger.Module
import dagger.Provides
import app.cards.presenters.defaultcard.contract.DefaultCardContract
import app.cards.presenters.defaultcard.view.DefaultCardPresenter
import app.cards.presenters.defaultcard.view.DefaultCardView

@Module
class DefaultCardPresenterProvider {

    @Provides
    fun ensurePresenter(presenter: DefaultCardPresenter<DefaultCardContract>): DefaultCardView<DefaultCardContract> {
        return presenter
    }
}
