package app.messages.presenter

import app.model.user.MessagesResponse
import app.base.presenter.TransactionPresenter
import app.messages.ui.MessagesView

/**
 * Presenter for the message list: loading all messages and deleting one.
 */
interface MessagesPresenter<V: MessagesView>: TransactionPresenter<V> {
    fun loadMessages()
    /**
     * Marks the message read; position is the list index the view marks once the request succeeds.
     */
    fun removeMessage(message: MessagesResponse.Message, position: Int)
}
