package ir.mimelin.android.ui.charity.tabs.activation.presenter

import app.base.presenter.TransactionPresenter
import app.model.charity.ActivationRequest
import app.model.charity.CharityModel
import app.model.charity.ContinuousPaymentSettings

interface CharityActivationPresenter<V> : TransactionPresenter<V> {
    /** Reads the wallet credit again (it may have changed while the screen was away). */
    fun onFragmentResume()

    fun activateContinuousPayment(request: ActivationRequest)

    fun disableContinuousPayment(model: CharityModel?)

    fun updatePaymentSettings(settings: ContinuousPaymentSettings, id: String?)
}
