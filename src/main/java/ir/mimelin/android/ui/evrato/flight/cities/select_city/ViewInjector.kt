package ir.mimelin.android.ui.evrato.flight.cities.select_city

import app.base.presenter.TransactionPresenter

/** The city list's presenter; loadContent fills the list, search narrows it to a typed text. */
interface ViewInjector<V : CitiesView> : TransactionPresenter<V> {
    fun search(query: String)
}
