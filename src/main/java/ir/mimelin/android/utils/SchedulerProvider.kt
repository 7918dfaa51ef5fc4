package ir.mimelin.android.utils

import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * Where streams do their work (io) and where their results reach the views (ui).
 */
open class SchedulerProvider @Inject constructor() {
    open fun ui(): Scheduler = AndroidSchedulers.mainThread()

    open fun io(): Scheduler = Schedulers.io()

    /** Subscribes on io and observes on ui. */
    fun <T> getSchedulersForSingle(): ObservableTransformer<T, T> = ObservableTransformer { it.subscribeOn(io()).observeOn(ui()) }
}
