/*
 * Screen contract for the others screen: set three switches, show update info, and open the two
 * login pass screens.
 */
package app.others.view

import app.payment.model.RequestSetting
import app.ui.base.BaseView

interface OthersView : BaseView {
    fun setPayWithOneClickChecked(checked: Boolean)
    fun setInAppBrowserChecked(checked: Boolean)
    fun setLoginPassChecked(checked: Boolean)
    fun showUpdateInfo(setting: RequestSetting)
    fun openUserPass()
    fun openUserPassSetting()
}
