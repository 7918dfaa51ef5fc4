package app.messages.di

import app.messages.presenter.MessagesPresenter
import app.messages.presenter.MessagesPresenterImpl
import app.messages.ui.MessagesView

class MessagesModule {
    /**
     * Exposes the MessagesPresenterImpl instance under the MessagesPresenter interface type for
     * MessagesView.
     */
    fun providePresenter(presenter: MessagesPresenterImpl<MessagesView>): MessagesPresenter<MessagesView> {
        return presenter
    }
}
