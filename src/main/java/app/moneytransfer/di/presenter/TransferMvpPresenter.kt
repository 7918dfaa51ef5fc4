/*
 * Presenter contract for transfers, identical to TransactionPresenter with no additions.
 */
package app.moneytransfer.di.presenter

import app.base.presenter.TransactionPresenter

interface TransferMvpPresenter<V : Any> : TransactionPresenter<V>
