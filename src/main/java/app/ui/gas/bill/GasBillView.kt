/*
 * GasBillPresenter calls these: the markups after the guide loads, the saved bills and suggestions
 * on refresh, and after an inquiry the bills and the button changes.
 */
package app.ui.gas.bill

import app.bill.model.BillGas
import app.bills.response.SavedBill
import app.model.card.CardListResponse
import app.ui.base.BaseView

/** The gas bill screen. */
interface GasBillView : BaseView {
    fun showMarkups(markups: ArrayList<CardListResponse.Markup>)

    fun showBills(bills: ArrayList<BillGas>)

    fun setSavedBills(savedBills: List<SavedBill>)

    fun hideInquiryButton()

    fun showPayButton()

    fun setSavedBillSuggestions(saved: ArrayList<SavedBill>)
}
