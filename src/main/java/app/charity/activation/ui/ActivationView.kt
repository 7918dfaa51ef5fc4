package app.charity.activation.ui

import app.model.charity.CharityModel
import app.model.charity.ContinuousPaymentSettings
import app.ui.base.BaseView

interface ActivationView : BaseView {
    /** The recurrent gift was stopped. */
    fun showDisabled(model: CharityModel?)

    /** The recurrent gift that is active now. */
    fun showActivePayment(model: CharityModel)

    /** The wallet credit, in toman. */
    fun onCreditChanged(credit: Int)

    fun onPaymentSettingsChanged(settings: ContinuousPaymentSettings)
}
