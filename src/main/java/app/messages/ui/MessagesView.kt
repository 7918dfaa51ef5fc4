package app.messages.ui

import app.model.user.MessagesResponse
import app.ui.base.BaseView

/**
 * Message list screen: shows a full list and removes single rows by index.
 */
interface MessagesView : BaseView {
    fun showMessages(messages: ArrayList<MessagesResponse.Message>)
    fun removeItemAt(position: Int)
}
