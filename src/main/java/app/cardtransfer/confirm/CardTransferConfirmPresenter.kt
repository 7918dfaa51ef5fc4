/*
 * Presenter contract for confirming a card transfer, adding one action to TransactionPresenter.
 */
package app.cardtransfer.confirm

import app.base.presenter.TransactionPresenter

interface CardTransferConfirmPresenter<V : Any> : TransactionPresenter<V> {
  fun confirmTransfer()
}
