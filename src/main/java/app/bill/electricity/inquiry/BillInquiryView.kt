/*
 * The calls the electricity presenter makes: the bills found by an inquiry, the saved bills (all
 * of them, and only the electricity ones), the guide markups, and the button swap after a
 * successful inquiry.
 */
package app.bill.electricity.inquiry

import app.bill.model.BillElectricity
import app.bills.response.SavedBill
import app.model.card.CardListResponse
import app.ui.base.BaseView

/** The electricity bill screen. */
interface BillInquiryView : BaseView {
    fun showBills(bills: ArrayList<BillElectricity>)

    fun setSavedBills(savedBills: List<SavedBill>)

    fun showMarkups(markups: ArrayList<CardListResponse.Markup>)

    fun hideInquiryButton()

    fun showPayButton()

    fun showSuggestions(saved: ArrayList<SavedBill>)
}
