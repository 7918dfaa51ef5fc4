/*
 * Declares the bill inquiry presenter as a TransactionPresenter with no members of its own.
 */
package app.bill.inquiry2

import app.base.presenter.TransactionPresenter

interface BillInquiryPresenter<V : Any> : TransactionPresenter<V>
