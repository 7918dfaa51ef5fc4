package app.bill.inquiry

import app.bill.inquiry.detail.BillInquiryMvpPresenter
import app.bill.inquiry.detail.BillInquiryPresenter
import app.bill.inquiry.fines.FinesMvpPresenter
import app.bill.inquiry.fines.FinesMvpView
import app.bill.inquiry.fines.FinesPresenter

/**
 * Adapts concrete presenters to their interface types; each method returns the same instance it
 * receives.
 */
class BillPresenterFactory {

    /**
     * Only upcasts the argument; no new presenter is created.
     */
    fun createBillPresenter(presenter: BillInquiryPresenter<Any>): BillInquiryMvpPresenter<Any> {
        return presenter
    }

    fun createFinesPresenter(presenter: FinesPresenter<FinesMvpView>): FinesMvpPresenter<FinesMvpView> {
        return presenter
    }
}
