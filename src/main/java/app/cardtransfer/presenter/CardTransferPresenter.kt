/*
 * Presenter contract for the card transfer summary; it adds nothing to TransactionPresenter.
 */
package app.cardtransfer.presenter

import app.base.presenter.TransactionPresenter

interface CardTransferPresenter<V: Any> : TransactionPresenter<V>{
}
