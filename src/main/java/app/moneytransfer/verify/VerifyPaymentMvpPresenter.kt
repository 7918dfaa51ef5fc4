/*
 * Verify-payment presenter contract: TransactionPresenter plus a loadCards request, for
 * TransferView views.
 */
package app.moneytransfer.verify

import app.base.presenter.TransactionPresenter
import app.moneytransfer.view.TransferView

interface VerifyPaymentMvpPresenter<V : TransferView> : TransactionPresenter<V> {

    fun loadCards()
}
