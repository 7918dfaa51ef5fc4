/*
 * Bill inquiry presenter that only passes the injected data manager, scheduler provider and
 * disposable container to BasePresenter. It adds no members, so all its behaviour as
 * BillInquiryMvpPresenter is inherited.
 */
package app.bill.inquiry.detail

import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import ir.mimelin.android.utils.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class BillInquiryPresenter<V : Any> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), BillInquiryMvpPresenter<V>
