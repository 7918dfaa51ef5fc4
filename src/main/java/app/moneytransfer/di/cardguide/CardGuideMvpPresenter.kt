/*
 * Presenter contract for the card guide, adding nothing beyond TransactionPresenter.
 */
package app.moneytransfer.di.cardguide

import app.base.presenter.TransactionPresenter

interface CardGuideMvpPresenter<V : Any> : TransactionPresenter<V> {

}
