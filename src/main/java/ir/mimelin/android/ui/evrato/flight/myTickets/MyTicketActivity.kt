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
import app.main.core.ui.dialog.item.DialogItem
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
    // Attached before loadTickets so that showTickets has a view to deliver to.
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
      // ArrayList(tickets) gives the adapter its own copy, so later changes to the caller's list
      // do not reach it.
      val ticketAdapter = TicketListAdapter(ArrayList(tickets), context, null)
      adapter = ticketAdapter
      ticketAdapter.listener = object : TicketListAdapter.OnTicketClickListener {
        // The selected flag is ignored. Every click opens the detail dialog.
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
    DetailDialogBuilder(this) { presenter.downloadTicket(transaction.identifier) }
        .setupTransaction(transaction)
        .bind(this)
        .setup()
        .addButton(true)
        .setupTitleList(false)
        .addTitle()
        .setTitleColor(2131099748)
        .setCancelable(false)
        .addDetailItem(DialogItem(getString(R.string.dialog_item_price), highlighted = true, price = ViewUtils.toSpannable(transaction.priceToman)))
        .addDetailItem(DialogItem(getString(R.string.dialog_item_pnr), pnr = transaction.info?.airlineTicket?.travels?.departure?.pnr))
        .addDetailItem(DialogItem(getString(R.string.dialog_item_passenger_count), pnr = transaction.info?.airlineTicket?.travels?.departure?.passengerTypes?.total.toString()))
        .apply {
          // Each passenger adds one row, in list order. Types other than exactly "adult", "child"
          // or "infant" add no row, because the comparison is case-sensitive.
          transaction.info?.airlineTicket?.passengers?.forEach {
            if (it.passengerType == "adult")
              addDetailItem(DialogItem(getString(R.string.dialog_item_adult), pnr = it.fullName))
            if (it.passengerType == "child")
              addDetailItem(DialogItem(getString(R.string.dialog_item_child), pnr = it.fullName))
            if (it.passengerType == "infant")
              addDetailItem(DialogItem(getString(R.string.dialog_item_infant), pnr = it.fullName))
          }
        }


        .apply {
          // The ticket type comes from the first passenger only. It uses the departure status when
          // a departure leg exists and the return-trip status otherwise. With no passengers the
          // item gets null.
          if (transaction.info?.airlineTicket?.travels?.departure != null)
            addDetailItem(DialogItem(getString(R.string.dialog_item_ticket_type), pnr = transaction.info?.airlineTicket?.passengers?.firstOrNull()?.status?.departure?.persianState))
          else
            addDetailItem(DialogItem(getString(R.string.dialog_item_ticket_type), pnr = transaction.info?.airlineTicket?.passengers?.firstOrNull()?.status?.returnTrip?.persianState))
        }
        .show()
  }
}
