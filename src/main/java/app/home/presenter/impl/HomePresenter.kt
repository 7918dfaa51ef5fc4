/*
 * Home screen presenter contract: the transaction presenter plus one click entry point taking a
 * transaction request, optional intent, request code and callback.
 */
package app.home.presenter.impl

import android.content.Intent
import app.base.presenter.TransactionPresenter
import app.home.view.HomeView
import app.model.transaction.TransactionRequest

interface HomePresenter<V : HomeView> : TransactionPresenter<V> {
    fun onSpecialClick(
        request: TransactionRequest,
        intent: Intent?,
        requestCode: Int?,
        callback: (() -> Unit)? = null
    )

}
