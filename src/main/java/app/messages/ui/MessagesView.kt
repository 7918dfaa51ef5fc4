package app.messages.ui

import app.model.user.MessagesResponse
import app.ui.base.BaseView

/**
 * Message list screen: shows a full list, marks single rows read by index, and shows pull-to-refresh progress.
 */
interface MessagesView : BaseView {
    fun showMessages(messages: ArrayList<MessagesResponse.Message>)
    fun markItemRead(position: Int)
    fun stopRefreshing()
    fun startRefreshing()
}
