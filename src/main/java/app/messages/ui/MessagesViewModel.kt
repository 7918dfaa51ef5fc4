/*
 * Holds loaded messages in a ViewModel, surviving configuration changes such as rotation.
 */
package app.messages.ui

import androidx.lifecycle.ViewModel
import app.model.user.MessagesResponse

class MessagesViewModel: ViewModel() {
    var messages: ArrayList<MessagesResponse.Message> = ArrayList()
}
