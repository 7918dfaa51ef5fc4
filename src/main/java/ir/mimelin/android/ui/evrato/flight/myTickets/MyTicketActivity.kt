/*
 * Lists the user's purchased ticket transactions and shows the details of a tapped one in a
 * dialog. onCreate sets the layout, attaches the activity to the injected presenter and requests
 * the tickets through it. showTickets, the TicketListMvpView callback, fills the vertical
 * RecyclerView and sends item clicks to showTicketDialog. The dialog's action passes the
 * transaction identifier back to the presenter's downloadTicket.
 */
package ir.mimelin.android.ui.evrato.flight.myTickets

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import app.model.transaction.Transaction
import app.ui.ticket.list.TicketListAdapter
import app.ui.ticket.list.TicketListMvpView
import app.ui.ticket.list.TicketListView
import app.main.core.ui.dialog.DetailDialogBuilder
import ir.mimelin.android.ui.dialog.item.DialogItem
import ir.mimelin.android.utils.ViewUtils
import javax.inject.Inject

/**
 * View for showing purchased transaction tickets list
 * Clicking any ticket item shows its details in a dialog
 * @see BaseActivity
 */
class MyTicketActivity : BaseActivity(), TicketListMvpView {

  @Inject lateinit var presenter: TicketListView<TicketListMvpView>

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_mytickets)
    // Attaching first means the presenter already holds this view when loadTickets makes its
    // request.
    presenter.attachView(this)
    loadTickets()
  }

  /**
   * Call for load tickets
   */
  private fun loadTickets() {
    presenter.showTicketCount(0)
  }

  /**
   * Show tickets in a recyclerview
   *
   * @param tickets list of purchased transactions
   */
  override fun showTickets(tickets: List<Transaction>) {
    findViewById<RecyclerView>(R.id.rvc).apply {
      layoutManager = LinearLayoutManager(
          this@MyTicketActivity, RecyclerView.VERTICAL, false)
      // ArrayList(tickets) copies the list into a new mutable list, so the adapter does not hold
      // the caller's list.
      val ticketAdapter = TicketListAdapter(ArrayList(tickets), context, null)
      adapter = ticketAdapter
      ticketAdapter.listener = object : TicketListAdapter.OnTicketClickListener {
        // The selected flag is ignored, so every click opens the dialog for that transaction.
        override fun onTicketClick(selected: Boolean, transaction: Transaction) {
          showTicketDialog(transaction)
        }
      }
    }
  }

  /**
   * Shows ticket details in a dialog
   * @param transaction transaction item
   */
  private fun showTicketDialog(transaction: Transaction) {
    // The builder's trailing lambda asks the presenter to download the ticket by its identifier.
    // Rows are added in this order: price, PNR, passenger count, one row per passenger, then
    // ticket type. If any link of the passenger-count chain is null, total.toString() yields the
    // text "null".
    DetailDialogBuilder(this) { presenter.downloadTicket(transaction.identifier) }
        .apply { this.transaction = transaction }
        .apply { activity = this@MyTicketActivity }
        .setExpandable(true)
        .setCloseable(true)
        .setTitleColor(2131099748)
        .setCancelable(false)
        .addItem(DialogItem(getString(R.string.dialog_item_price), isSpannable = true, spannableValue = ViewUtils.toSpannable(transaction.priceToman)))
        .addItem(DialogItem(getString(R.string.dialog_item_pnr), value = transaction.info?.airlineTicket?.travels?.departure?.pnr))
        .addItem(DialogItem(getString(R.string.dialog_item_passenger_count), value = transaction.info?.airlineTicket?.travels?.departure?.passengerTypes?.total.toString()))
        .apply {
          // Each passenger is checked separately against the three lowercase type strings. Any
          // other value adds no row for that passenger, and a null list adds no passenger rows at
          // all.
          transaction.info?.airlineTicket?.passengers?.forEach {
            if (it.passengerType == "adult")
              addItem(DialogItem(getString(R.string.dialog_item_adult), value = it.fullName))
            if (it.passengerType == "child")
              addItem(DialogItem(getString(R.string.dialog_item_child), value = it.fullName))
            if (it.passengerType == "infant")
              addItem(DialogItem(getString(R.string.dialog_item_infant), value = it.fullName))
          }
        }


        .apply {
          // The ticket type comes from the first passenger only. It uses that passenger's
          // departure status when a departure travel exists, else its returnTrip status, and with
          // no passengers the value is null.
          if (transaction.info?.airlineTicket?.travels?.departure != null)
            addItem(DialogItem(getString(R.string.dialog_item_ticket_type), value = transaction.info?.airlineTicket?.passengers?.firstOrNull()?.status?.departure?.persianState))
          else
            addItem(DialogItem(getString(R.string.dialog_item_ticket_type), value = transaction.info?.airlineTicket?.passengers?.firstOrNull()?.status?.returnTrip?.persianState))
        }
        .show()
  }
}
