/*
 * Dagger module binding TransactionsPresenterImpl as the TransactionsPresenter injected into
 * TransactionsView screens.
 */
package app.main.core.ui.transactions.presenter

import app.main.core.ui.transactions.view.TransactionsView
import dagger.Module
import dagger.Provides

@Module
class TransactionsModule {
    @Provides
    fun providePresenter(presenter: TransactionsPresenterImpl<TransactionsView>): TransactionsPresenter<TransactionsView> = presenter
}
