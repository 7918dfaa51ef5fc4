/*
 * Shows either an empty state or the list of purchased tickets, and a tapped ticket opens a detail
 * dialog whose action starts a refund. onCreate attaches the injected presenter, registers it with
 * the base activity and requests the tickets. initViews requests them again and sends the
 * empty-state link to FlightActivity. showTickets switches visibility between emptyStateLL and
 * ticketLayout and fills the list. startRefund picks the trip leg and navigates to the reason
 * screen with the transaction identifier.
 */
package ir.mimelin.android.ui.evrato.flight.myTickets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.R
import ir.mimelin.android.ui.evrato.flight.FlightActivity
import app.ui.base.BaseFragment
import app.model.transaction.Transaction
import app.ui.ticket.list.TicketListAdapter
import app.ui.ticket.list.TicketListMvpView
import app.ui.ticket.list.TicketListView
import app.main.core.ui.dialog.DetailDialogBuilder
import ir.mimelin.android.ui.dialog.item.DialogItem
import ir.mimelin.android.utils.ViewUtils
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import javax.inject.Inject
import org.jetbrains.anko.support.v4.intentFor

/**
 * View for showing purchased transaction tickets list
 * Clicking any ticket item shows its details in a dialog
 * @see BaseFragment
 */
class MyTicketFragment : BaseFragment(), TicketListMvpView {

  @Inject lateinit var presenter: TicketListView<TicketListMvpView>

  /**
   * Setup presenter and view here
   */
  override fun initViews(view: View) {
    loadTickets()
    requireView().findViewById<LinearLayout>(R.id.goToByTicketLL).setOnClickListener {
      startActivity(intentFor<FlightActivity>()
        .putExtra("extra_page_action", 2))

    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    // Inflates the same layout as MyTicketActivity, which must hold emptyStateLL, ticketLayout,
    // goToByTicketLL and rvc for the lookups in this fragment.
    return inflater.inflate(R.layout.activity_mytickets, container, false)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // showTickets reaches its views through requireView, which throws IllegalStateException while
    // no view exists, so results must arrive after onCreateView.
    presenter.attachView(this)
    // The safe call skips this registration when getBaseActivity returns null.
    getBaseActivity()?.setPresenter(presenter)
    loadTickets()
  }

  override fun onDestroyView() {
    super.onDestroyView()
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
    // An empty list only toggles visibility, and no adapter is built.
    if (tickets.isEmpty()) {
      with(requireView()) {
        findViewById<LinearLayout>(R.id.emptyStateLL).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ticketLayout).visibility = View.GONE
      }
    } else {
      with(requireView()) {
        findViewById<LinearLayout>(R.id.emptyStateLL).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ticketLayout).visibility = View.VISIBLE
      }
      requireView().findViewById<RecyclerView>(R.id.rvc).apply {
        layoutManager = LinearLayoutManager(
          requireContext(), RecyclerView.VERTICAL, false)
        // The list is set up as in MyTicketActivity: the tickets are copied into a new ArrayList,
        // and every click opens the dialog whatever its selected flag.
        val ticketAdapter = TicketListAdapter(ArrayList(tickets), context, null)
        adapter = ticketAdapter
        ticketAdapter.listener = object : TicketListAdapter.OnTicketClickListener {
          override fun onTicketClick(selected: Boolean, transaction: Transaction) {
            showTicketDialog(transaction)
          }
        }
      }
    }

  }

  /**
   * Shows ticket details in a dialog
   * @param transaction transaction item
   */
  private fun showTicketDialog(transaction: Transaction) {
    // Here the dialog's action starts a refund rather than a download. getBaseActivity()!! throws
    // NullPointerException if there is no base activity. Unlike the activity's dialog, this one
    // adds no ticket-type row.
    DetailDialogBuilder(requireContext()) { startRefund(transaction) }
        .apply { this.transaction = transaction }
        .apply { activity = getBaseActivity()!! }
        .setExpandable(true)
        .setCloseable(true)
        .setTitleColor(2131099748)
        .setCancelable(false)
        .addItem(DialogItem(getString(R.string.dialog_item_price), isSpannable = true, spannableValue = ViewUtils.toSpannable(transaction.priceToman)))
        .addItem(DialogItem(getString(R.string.dialog_item_pnr), value = transaction.info?.airlineTicket?.travels?.departure?.pnr))
        .addItem(DialogItem(getString(R.string.dialog_item_passenger_count), value = transaction.info?.airlineTicket?.travels?.departure?.passengerTypes?.total.toString()))
        .apply {
          // Passengers whose type is not exactly adult, child or infant get no row.
          transaction.info?.airlineTicket?.passengers?.forEach {
            if (it.passengerType == "adult")
              addItem(DialogItem(getString(R.string.dialog_item_adult), value = it.fullName))
            if (it.passengerType == "child")
              addItem(DialogItem(getString(R.string.dialog_item_child), value = it.fullName))
            if (it.passengerType == "infant")
              addItem(DialogItem(getString(R.string.dialog_item_infant), value = it.fullName))
          }
        }
        .show()
  }

  /**
   * Goes on to the refund's reason, for the departure leg while any of its passengers is not
   * refunded, else for the return leg.
   */
  private fun startRefund(transaction: Transaction) {
    // orEmpty turns a missing passenger list into an empty one, which leads to "return".
    val passengers = transaction.info?.airlineTicket?.passengers.orEmpty()
    // Only an explicit false counts. With one passenger whose departure isRefunded is false and
    // another whose value is true, the result is "departure". If every value is true, or every
    // status is null, the result is "return".
    val tripType = if (passengers.any { it.status?.departure?.isRefunded == false }) "departure" else "return"
    // Only identifier and tripType go into the bundle, and the destination is the target of this
    // action in the navigation graph.
    findNavController().navigate(R.id.action_myTicketFragment_to_reasonFragment,
        bundleOf("identifier" to transaction.identifier, "tripType" to tripType))
  }


}
