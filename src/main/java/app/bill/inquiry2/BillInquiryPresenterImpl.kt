/*
 * Implements the bill inquiry presenter on BasePresenter, passing along the injected data manager,
 * scheduler provider and disposable container; loadContent runs the base loading and then checks
 * the server login state.
 */
package app.bill.inquiry2

import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import ir.mimelin.android.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class BillInquiryPresenterImpl<V : Any> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(
    dataManager,
    schedulerProvider,
    compositeDisposable
),
    BillInquiryPresenter<V> {

    override fun loadContent() {
        super.loadContent()
        if (!dataManager.isServerLoggedIn()) return
    }

}
