package app.ui.credit.view

import app.payment.model.RequestSetting
import app.ui.base.BaseView

/** The credit page of the profile: the wallet's credit and the payment settings. */
interface ProfileView : BaseView {
    fun showUserCredit(credit: String?, title: String?)

    fun showCreditRequest(setting: RequestSetting)
}
