package ir.mimelin.android.ui.evrato.flight.esterdad

import app.base.presenter.TransactionPresenter

/** The refund host's presenter contract. */
interface ActivityInjector<V> : TransactionPresenter<V>
