package ir.mimelin.android.ui.main.presenter

import app.base.presenter.TransactionPresenter
import ir.mimelin.android.ui.main.view.MainView

interface MainPresenter<V : MainView> : TransactionPresenter<V> {
    /** The version check, the user's name and the unread-messages badge. */
    fun loadData()

    /** The transaction that a view intent names. */
    fun loadTransaction(id: String)

    fun onUserInfoEdited()

    /** Signs out on the server and on this device. */
    fun onExitSelected()

    /** Opens the profile for a signed-in user; anyone else stays on the current tab. */
    fun onProfileTabSelected()

    /** Registers the device's push token. */
    fun registerPushToken(token: String)
}
