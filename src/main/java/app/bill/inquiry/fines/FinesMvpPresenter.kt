package app.bill.inquiry.fines

import app.base.presenter.TransactionPresenter

/**
 * Presenter for the fines screen, adding fine loading and barcode inquiry to TransactionPresenter.
 */
interface FinesMvpPresenter<V : FinesMvpView> : TransactionPresenter<V> {

    /**
     * Loads the saved bills and shows them as payments.
     */
    fun loadFines()

    /**
     * Inquires the bill of a scanned barcode.
     * @param barcode barcode value
     */
    fun searchByBarcode(barcode: String)

}
