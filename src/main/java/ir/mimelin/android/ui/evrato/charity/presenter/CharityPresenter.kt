package ir.mimelin.android.ui.evrato.charity.presenter

import app.base.presenter.TransactionPresenter

interface CharityPresenter<V> : TransactionPresenter<V> {
    /** Loads the charities of a charity type (its key) with the user's recurrent gifts. */
    fun loadCharities(type: String)
}
