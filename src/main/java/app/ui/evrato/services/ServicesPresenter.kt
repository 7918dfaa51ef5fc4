/*
 * Declares the services screen's presenter, which passes its injected data manager, scheduler
 * provider and disposable container straight to BasePresenter and adds no members beyond
 * implementing ServicesContract.
 */
package app.ui.evrato.services

import app.data.repository.DataManager
import app.base.presenter.BasePresenter
import ir.mimelin.android.utils.SchedulerProvider

import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class ServicesPresenter<V : Any> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(
    dataManager,
    schedulerProvider,
    compositeDisposable
), ServicesContract<V>
