package app.flight.esterdad.payway

import app.base.presenter.TransactionPresenter

/** The presenter contract of the refund's pay-way page, which asks the server nothing. */
interface PayWayViewModelFactory<V> : TransactionPresenter<V>
