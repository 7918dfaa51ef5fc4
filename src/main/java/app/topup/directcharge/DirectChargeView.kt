package app.topup.directcharge

import app.model.user.UserPhoneNumber
import app.ui.base.BaseView

interface DirectChargeView : BaseView {
    /** The user's saved numbers, the numbers topped up lately, and the user's own number. */
    fun showSuggestions(saved: ArrayList<UserPhoneNumber>, recently: ArrayList<UserPhoneNumber>, userPhone: String)
}
