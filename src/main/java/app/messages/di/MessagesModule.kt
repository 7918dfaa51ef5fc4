/*
 * Dagger module binding MessagesPresenter for MessagesView to MessagesPresenterImpl, so the
 * messages screen receives the implementation through injection.
 */
package app.messages.di

import app.messages.presenter.MessagesPresenter
import app.messages.presenter.MessagesPresenterImpl
import app.messages.ui.MessagesView
import dagger.Module
import dagger.Provides

@Module
class MessagesModule {
    @Provides
    fun providePresenter(presenter: MessagesPresenterImpl<MessagesView>): MessagesPresenter<MessagesView> {
        return presenter
    }
}
