package ir.mimelin.android.ui.main.view

import app.model.version.VersionResponse
import app.ui.base.BaseView

/**
 * The main screen: the user's name in the toolbar, the badges on the profile and messages tabs,
 * the profile tab's gate and the version check's dialogs.
 */
interface MainView : BaseView {
    fun setUserInfo(phone: String?, name: String?)

    fun hideMessagesBadge()

    fun hideProfileBadge()

    fun showProfileBadge(text: Int)

    fun showMessageBadge(text: Int)

    fun isProfileBadgeHidden(): Boolean

    fun isMessagesBadgeHidden(): Boolean

    /** Ends the session on this device and leaves the screen. */
    fun closeActivity()

    /** Puts the bottom navigation back on the tab selected before the profile tab was tapped. */
    fun restoreSelectedItem()

    fun showProfile()

    fun showUpdateDialog(result: VersionResponse)

    fun showForceUpdate(result: VersionResponse)
}
