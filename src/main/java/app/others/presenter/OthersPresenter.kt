/*
 * Presenter contract for the others screen: two preference toggles and the login pass entry.
 */
package app.others.presenter

import app.base.presenter.TransactionPresenter
import app.others.view.OthersView

interface OthersPresenter<V : OthersView> : TransactionPresenter<V> {
    fun setPayWithOneClick(checked: Boolean)
    fun setInAppBrowser(checked: Boolean)
    fun onLoginPassClick()
}
