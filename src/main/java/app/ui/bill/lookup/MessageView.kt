package app.ui.bill.lookup

import app.base.presenter.TransactionPresenter

/**
 * Presenter for ItemListView screens; both message callbacks accept null.
 */
interface MessageView<V : ItemListView> : TransactionPresenter<V> {
    fun showError2(message: String?)

    fun showMessage3(message: String?)
}
