package app.cardtransfer.presenter

import app.base.presenter.BasePresenter
import app.data.repository.DataManager
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.utils.SchedulerProvider
import javax.inject.Inject

/** The card-to-card summary shows what its arguments hold, so its presenter only holds the view. */
class CardTransferPresenterImpl<V : Any> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable), CardTransferPresenter<V>
