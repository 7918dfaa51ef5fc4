package ir.mimelin.android.ui.profile.tabs.others.edituser.view

import app.model.user.BillGroup
import app.ui.base.BaseView

/**
 * Gets the same BillGroup and phone both on load and after a name change.
 */
interface EditUserView : BaseView {
    fun showUserInfo(billGroup: BillGroup?, userPhone: String)
}
