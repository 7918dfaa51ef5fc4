/*
 * Dagger module that binds the concrete bill and fines presenters to their presenter interfaces.
 * Code that injects an interface type then receives the constructor-injected implementation.
 */
package app.bill.inquiry

import app.bill.inquiry.detail.BillInquiryMvpPresenter
import app.bill.inquiry.detail.BillInquiryPresenter
import app.bill.inquiry.fines.FinesMvpPresenter
import app.bill.inquiry.fines.FinesMvpView
import app.bill.inquiry.fines.FinesPresenter
import dagger.Module
import dagger.Provides

@Module
class BillPresenterFactory {

    @Provides
    fun createBillPresenter(presenter: BillInquiryPresenter<Any>): BillInquiryMvpPresenter<Any> {
        return presenter
    }

    @Provides
    fun createFinesPresenter(presenter: FinesPresenter<FinesMvpView>): FinesMvpPresenter<FinesMvpView> {
        return presenter
    }
}
