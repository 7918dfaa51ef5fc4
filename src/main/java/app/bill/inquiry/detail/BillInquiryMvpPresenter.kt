/*
 * Presenter contract for the bill inquiry screen, adding nothing beyond TransactionPresenter.
 */
package app.bill.inquiry.detail

import app.base.presenter.TransactionPresenter

interface BillInquiryMvpPresenter<V : Any> : TransactionPresenter<V> {
}
