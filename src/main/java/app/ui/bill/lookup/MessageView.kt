package app.ui.bill.lookup

import app.base.presenter.TransactionPresenter

/**
 * Presenter for ItemListView screens (the landline bill).
 */
interface MessageView<V : ItemListView> : TransactionPresenter<V> {
    /** The bills of a phone number: GET services/bill/v2/inquiry/phone/{phoneNumber}. */
    fun inquirePhoneBill(phoneNumber: String)

    /** The landline bill's details: GET services/bill/v2/inquiry/fixedline/{phoneNumber}. */
    fun inquireFixedLineBill(phoneNumber: String)
}
