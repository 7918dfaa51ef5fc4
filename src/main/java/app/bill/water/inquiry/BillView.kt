/*
 * The calls the water presenter makes: the guide markups, the bills found by an inquiry, the saved
 * bills (all of them, and only the water ones), and the button swap after a successful inquiry.
 */
package app.bill.water.inquiry

import app.bill.model.BillWater
import app.bills.response.SavedBill
import app.model.card.CardListResponse
import app.ui.base.BaseView

/** The water bill screen. */
interface BillView : BaseView {
    fun setMarkups(markups: ArrayList<CardListResponse.Markup>)

    fun showBills(bills: ArrayList<BillWater>)

    fun setSavedBills(savedBills: List<SavedBill>)

    fun hideInquiryButton()

    fun showPayButton()

    fun showSuggestions(saved: ArrayList<SavedBill>)
}
