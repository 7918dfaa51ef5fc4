package app.ui.purchase.packages.presenter

import app.base.presenter.TransactionPresenter
import app.model.transaction.NetPackageTransactionRequest

interface MvpPresenter<V> : TransactionPresenter<V> {
    /** Fetches the packages for the request's operator, SIM type and number; the view gets showPackages. */
    fun buyPackage(request: NetPackageTransactionRequest)
}
