package app.bill.inquiry.fines

import app.bill.model.BillTicketsInfo
import app.bills.response.SavedBill
import app.model.card.CardListResponse
import app.ui.base.BaseView

/**
 * View contract for the fines screen.
 */
interface FinesMvpView : BaseView {

    /**
     * Receives the guide markups loaded when navigating back.
     */
    fun showFineItems(fines: ArrayList<CardListResponse.Markup>)
    /**
     * Called only with a non-empty list.
     */
    fun showPayments(payments : List<SavedBill>)
    /**
     * Shows the inquired bill details.
     * @param info inquired bill tickets
     */
    fun showBillDetail(info: BillTicketsInfo)

}
