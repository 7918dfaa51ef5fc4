package ir.mimelin.android.ui.evrato.charity.view

import app.model.charity.Charity
import app.model.charity.CharityModel
import app.ui.base.BaseView

interface CharityView : BaseView {
    /** The charities of the type, one tab each, and the user's recurrent gifts (to any charity). */
    fun showCharitiesWithPayments(charities: ArrayList<Charity>, recurrentPayments: ArrayList<CharityModel>)
}
