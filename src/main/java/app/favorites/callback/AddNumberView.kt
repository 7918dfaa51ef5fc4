/*
 * Callback a view implements to receive the phone number the user picked.
 */
package app.favorites.callback

import app.model.user.UserPhoneNumber
import app.ui.base.BaseView

interface AddNumberView : BaseView {
    fun onNumberSelected(userPhoneNumber: UserPhoneNumber)
}
