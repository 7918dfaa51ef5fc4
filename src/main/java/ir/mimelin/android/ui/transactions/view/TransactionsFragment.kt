/*
 * Shows a paged, filterable list of transactions in a RecyclerView with pull-to-refresh, and opens
 * a detail dialog for a tapped row. Paging state (page, filters, endReached, refreshing, reloading
 * and a cached transaction list) lives in a TransactionsViewModel scoped to the host activity, so
 * it outlives this fragment's view. The fragment writes that state and asks the injected presenter
 * for data through loadTransactions(filters, page). Results come back through showTransactions,
 * which appends them to the adapter and decides whether paging has ended. mViewModel must be set
 * in onCreate before any other member reads it, and the presenter is attached in onViewCreated and
 * detached in onDestroyView.
 */
package ir.mimelin.android.ui.transactions.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.helper.DividerDecoration
import ir.mimelin.android.listener.OnItemClickListener
import app.enums.Operator
import ir.mimelin.android.listener.RecyclerItemClickListener
import app.card.model.DebitCard
import app.model.transaction.Transaction
import app.ui.base.BaseFragment
import app.main.core.ui.dialog.DetailDialogBuilder
import app.main.core.ui.dialog.FilterDialog
import ir.mimelin.android.ui.dialog.item.DialogItem
import app.main.core.ui.dialog.item.FilterOption
import app.main.core.ui.transactions.presenter.TransactionsPresenter
import app.main.core.ui.transactions.view.TransactionsAdapter
import app.main.core.ui.transactions.view.TransactionsView
import app.main.core.ui.transactions.view.TransactionsViewModel
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.Base
import ir.mimelin.android.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_transaction_list_view.*

class TransactionsFragment : BaseFragment(), TransactionsView, TransactionsAdapter.OnLoadMoreListener {

    // Injected presenter that every data request in this class goes through; it is attached to
    // this view in onViewCreated and detached in onDestroyView.
    @Inject lateinit var mPresenter: TransactionsPresenter<TransactionsView>
    // Callback stored by setLoadingListener. reloadData invokes it with false after requesting
    // page 0, and the filter dialog's onDataFlagChange passes it the new flag. While it is null,
    // nothing is notified.
    private var loadingListener: ((Boolean) -> Unit)? = null
    // Set in initViews. Before that it is null, so the ?. calls on it elsewhere do nothing.
    private var adapter: TransactionsAdapter? = null
    // Obtained in onCreate from the activity's ViewModelProvider. Because it belongs to the
    // activity, the cached transactions and filters survive this fragment's view being recreated.
    private lateinit var mViewModel: TransactionsViewModel
    // Assigned on each item tap with a builder whose callback toasts the item. It is lateinit, so
    // reading it before the first tap throws.
    private lateinit var dialogRef: DetailDialogBuilder

    companion object {
        /**
         * Lives in the companion, so it is shared by every instance rather than held per fragment;
         * only the filter dialog's onDataFlagChange writes it here.
         */
        var dataFlag = false

        /**
         * Builds the fragment with no arguments bundle; its state comes from the activity-scoped
         * view model instead.
         */
        fun newInstance(): TransactionsFragment {
            val fragment = TransactionsFragment()
            return fragment
        }
    }

    // Sets up the list: divider, pull-to-refresh, tap handling, a vertical layout manager, the
    // adapter with this fragment as its load-more listener, and the empty-state view. The adapter
    // has to exist before showTransactions or the pending-data observer touch it.
    override fun initViews(view: View) {
        // The divider needs a Context, which falls back from the base activity to the fragment's
        // activity and then to Base.get().
        rv.addItemDecoration(
            DividerDecoration(
                getBaseActivity() ?: activity ?: Base.get(),
                70f
            )
        )

        swipeRefreshLayout?.setColorSchemeResources(2131099737, 2131099751, 2131099760)
        // When backHandled is true, pull-to-refresh resets paging to page 0 and clears both the
        // cached list and the adapter, then reloads the current filters at mViewModel.page. When
        // backHandled is false nothing is reset, so the request uses whatever page is current.
        // When filters are null, no request is made.
        swipeRefreshLayout?.setOnRefreshListener {
            if (backHandled) {
                // Passing false clears mViewModel.endReached, the flag showTransactions sets once
                // a short page arrives.
                setLoadingState(false)
                setRefreshFlag(false)
                setPage(0)
                mViewModel.reloading = true
                mViewModel.transactions.clear()
                adapter?.clearItems()
            }
            mViewModel.filters?.let {
                mPresenter.loadTransactions(it, mViewModel.page)
            }
        }

        // A tap opens the detail dialog for the row at that adapter position. A long press does
        // nothing.
        rv.addOnItemTouchListener(RecyclerItemClickListener(
            activity,
            rv,
            object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    showDetail(position)
                    // Each tap replaces dialogRef, after showDetail has already run.
                    dialogRef =
                        DetailDialogBuilder(
                            requireContext()
                        ) { Toast.makeText(requireActivity(), it.toString(), Toast.LENGTH_SHORT).show() }
                }

                override fun onItemLongClick(view: View, position: Int) {

                }

            })
        )

        rv.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        // This !! throws when getBaseActivity() is null, even though the decoration above falls back to
        // other contexts.
        adapter = TransactionsAdapter(arrayListOf(), getBaseActivity()!!)
        // Registers this fragment as the adapter's load-more listener, so loadNextPage below is
        // the paging entry point.
        adapter?.setOnLoadMoreListener(this)
        rv.adapter = adapter
        initAdapterCallbacks()

        // Logo and text for the empty-state view; showEmptyState and hideEmptyState toggle its
        // visibility.
        emptyState.setLogo(2131231308)
        emptyState.setDescription(getString(R.string.empty_state_transaction))

    }

    fun setAlwaysTransactionListener(isAlwaysTransaction: (Boolean) -> Unit) {
    }

    // Runs only when backHandled is true. It clears the adapter, resets the filters to an empty
    // map, requests page 0 and notifies loadingListener with false. The let block always runs
    // because the filters were just set to a non-null map. Unlike pull-to-refresh, it leaves
    // mViewModel.page and mViewModel.transactions unchanged.
    fun reloadData() {
        if (backHandled) {
            adapter?.clearItems()
            mViewModel.filters = emptyMap()
            mViewModel.filters?.let {
                mPresenter.loadTransactions(it, 0)
                loadingListener?.invoke(false)
            }
        }
    }

    // Loads the fall-down layout animation, forces a full rebind with notifyDataSetChanged, then
    // schedules the animation so the rows animate in on the next layout pass. The !! requires the
    // RecyclerView to have an adapter already, which initViews sets.
    private fun runLayoutAnimation(recyclerView: RecyclerView) {
        val context = recyclerView.context
        val controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_fall_down)
        recyclerView.layoutAnimation = controller
        recyclerView.adapter!!.notifyDataSetChanged()
        recyclerView.scheduleLayoutAnimation()
    }

    // Writes mViewModel.endReached. The reset paths (pull-to-refresh and filter apply) pass false
    // so that later pages can load again.
    fun setLoadingState(state: Boolean) {
        mViewModel.endReached = state
    }

    fun setLoadingListener(listener: (Boolean) -> Unit) {
        this.loadingListener = listener
    }

    // Writes mViewModel.refreshing, the same flag that showLoading and hideLoading set when the
    // list already has items.
    fun setRefreshFlag(state: Boolean) {
        mViewModel.refreshing = state
    }

    // Delegates to mViewModel.isLoading(), the same check loadNextPage uses to skip a request
    // while one is already running.
    override fun isPageLoading(): Boolean {
        return mViewModel.isLoading()
    }

    // Stores the page index sent with the next load; the reset paths use 0 for the first page.
    fun setPage(page: Int) {
        mViewModel.page = page
    }

    // Picks a dialog by transaction kind. isMoneyTransfer goes to showWithdrawalDetail,
    // isAirlineTicket goes to showTransferDetail, and every other transaction gets the generic
    // dialog built below. isMoneyTransfer is tested first, so a transaction with both flags set
    // gets the money-transfer dialog. If getItem yields null for the position, no dialog is shown.
    private fun showDetail(position: Int) {
        DetailDialogBuilder(requireContext()) {}
        adapter?.getItem(position)?.let {
            when {
                it.isMoneyTransfer -> {
                    showWithdrawalDetail(it)
                }
                it.isAirlineTicket -> {
                    showTransferDetail(it)
                }
                else -> {
                    // The generic dialog's callback forwards any requested item to
                    // mPresenter.onDetailRequested.
                    DetailDialogBuilder(getBaseActivity()
                        ?: Base.get()) { item -> mPresenter.onDetailRequested(item) }.apply {
                        setExpandable(isExpandableType(it))
                        setExpandable(true)
                        transaction = it
                        setCloseable(true)
                        setShareable(true)
                        // Only withdrawals get a description. It is the done text when
                        // paymentDetails.payed is true, and the in-queue text otherwise, including
                        // when paymentDetails is null.
                        if (it.isWithdrawal) {
                            description = when {
                                it.paymentDetails?.payed == true -> {
                                    getString(R.string.done_withdrawal_description)
                                }
                                else -> {
                                    getString(R.string.in_the_queue_to_do_description)
                                }
                            }
                        }
                        // The generic dialog needs getBaseActivity() and throws here if it is null.
                        activity = getBaseActivity()!!
                        // Row order in this dialog: description, then the type-specific rows,
                        // issued date, tracking number, the optional payment reference and phone
                        // rows, and finally the price.
                        addItem(
                            DialogItem(
                                title = getString(2131887536),
                                value = it.persianDescription
                            )
                        )
                        // Type-specific rows come from buildSummaryRows; for types it does not
                        // handle, the list is empty and nothing is added here.
                        addItems(buildSummaryRows(it))
                        addItem(
                            DialogItem(
                                title = getString(2131887539),
                                value = it.issuedDate
                            )
                        )
                        addItem(
                            DialogItem(
                                title = getString(2131887537),
                                value = it.internalTrackingNumber, isCopiable = true
                            )
                        )
                        // This row is added only when bankTrackingId is neither null nor empty.
                        // The value it shows is paymentReference.
                        if (it.paymentDetails?.bankTrackingId != null) {
                            if (it.paymentDetails?.bankTrackingId != "") {
                                addItem(
                                    DialogItem(
                                        title = getString(2131887533),
                                        value = it.paymentDetails?.paymentReference,
                                        isCopiable = true
                                    )
                                )
                            }
                        }
                        // The phone row appears only when the bill info has a non-empty phone; a
                        // null info, bill or phone skips it.
                        if (!it.info?.bill?.phone.isNullOrEmpty()) {
                            addItem(
                                DialogItem(
                                    title = getString(2131886742),
                                    value = it.info?.bill?.phone
                                )
                            )
                        }
                        // The price is rendered as a spannable from priceToman through
                        // ViewUtils.toSpannable.
                        addItem(
                            DialogItem(
                                title = getString(2131887538),
                                isSpannable = true,
                                spannableValue = ViewUtils.toSpannable(it.priceToman)
                            )
                        )
                        show()
                    }
                }
            }
        }
    }

    @Suppress("IMPLICIT_CAST_TO_ANY")
    private fun buildSummaryRows(it: Transaction?): ArrayList<DialogItem> {
        val items = ArrayList<DialogItem>()
        when (it?.transactionType) {
            "bill" -> {
                items.add(
                    DialogItem(
                        title = getString(2131886250),
                        value = it.info?.bill?.billId, isCopiable = true
                    )
                )
                items.add(
                    DialogItem(
                        title = getString(2131887180),
                        value = it.info?.bill?.paymentId, isCopiable = true
                    )
                )
            }
            "topUp" -> {
                when {
                    // isDirect is checked before payed. A direct top-up lists its charge type and
                    // SIM number and never the pin, even when paid. A paid top-up that is not
                    // direct lists only the pin, as shareable. Any other top-up adds no rows.
                    it.info?.topUp?.isDirect == true -> {
                        items.add(
                            DialogItem(
                                title = getString(2131886358),
                                value = Operator.ChargeType.fromCode(it.info?.topUp?.type)?.run { context?.getString(chargeNameFa) }
                                    ?: ""
                            )
                        )
                        items.add(
                            DialogItem(
                                title = getString(2131886742),
                                value = it.info?.topUp?.simcardNumber
                            )
                        )
                    }
                    it.paymentDetails?.payed == true -> {
                        items.add(
                            DialogItem(
                                title = getString(2131886361),
                                value = it.info?.topUp?.pin, isShareable = true
                            )
                        )
                    }
                    else -> {
                    }
                }
            }
            "mobileInternetPackage" -> {
                items.add(
                    DialogItem(
                        title = getString(2131887137),
                        value = it.info?.mobilePackage?.name
                    )
                )
                items.add(
                    DialogItem(
                        title = getString(2131886742),
                        value = it.info?.mobilePackage?.phone
                    )
                )
            }
            "airlineTicket" -> {
                items.add(
                    DialogItem(
                        title = getString(2131886214),
                        value = it.info?.airlineTicket?.title, isCopiable = true
                    )
                )
                items.add(
                    DialogItem(
                        title = getString(2131887516),
                        value = it.info?.airlineTicket?.passengerCount, isCopiable = true
                    )
                )
            }
        }
        return items
    }

    // withdrawal, moneyTransfer, airlineTicket and bill are not expandable. Every other type is,
    // and so is a null transaction.
    private fun isExpandableType(transaction: Transaction?): Boolean {
        return when (transaction?.transactionType) {
            "withdrawal", "moneyTransfer", "airlineTicket", "bill" -> false
            else -> true
        }
    }

    // Builds the dialog for transactions whose isMoneyTransfer flag is set. It lists sender and
    // receiver names, source and destination card numbers with their logos, both tracking numbers
    // and the price. A null transaction shows nothing. The local dialogRef shadows the field, so
    // the field keeps its value.
    private fun showWithdrawalDetail(it: Transaction?) {
        if (it != null) {
            val dialogRef =
                DetailDialogBuilder(getBaseActivity()
                    ?: Base.get()) {}
            dialogRef.apply {
                transaction = it
                activity = getBaseActivity()!!
                setCloseable(true)
                setShareable(true)
                setExpandable(true)
                addItem(
                    DialogItem(
                        title = getString(2131887535),
                        value = it.persianDescription
                    )
                )
                addItem(
                    DialogItem(
                        title = getString(2131887539),
                        value = it.issuedDate
                    )
                )
                addItem(
                    DialogItem(
                        title = getString(2131887060),
                        value = it.info?.moneyTransfer?.senderName,
                        font = 2131296265
                    )
                )
                // The card logo is looked up from the card number itself through
                // DebitCard.getLogoFromNumber.
                addItem(
                    DialogItem(
                        title = getString(2131887128),
                        value = it.info?.moneyTransfer?.source,
                        icon = DebitCard.getLogoFromNumber(it.info?.moneyTransfer?.source)
                    )
                )
                addItem(
                    DialogItem(
                        title = getString(2131887059),
                        value = it.info?.moneyTransfer?.receiverName,
                        font = 2131296265
                    )
                )
                addItem(
                    DialogItem(
                        title = getString(2131886501),
                        value = it.info?.moneyTransfer?.destination,
                        icon = DebitCard.getLogoFromNumber(it.info?.moneyTransfer?.destination)
                    )
                )
                addItem(
                    DialogItem(
                        title = getString(2131887537),
                        value = it.internalTrackingNumber,
                        isCopiable = true
                    )
                )
                // Unlike the generic dialog, this adds the payment reference row without checking
                // bankTrackingId.
                addItem(
                    DialogItem(
                        title = getString(2131887533),
                        value = it.paymentDetails?.paymentReference,
                        isCopiable = true
                    )
                )
                addItem(
                    DialogItem(
                        title = getString(2131886178),
                        isSpannable = true,
                        spannableValue = ViewUtils.toSpannable(it.priceToman)
                    )
                )
                show()
            }
        }
    }


    // Builds the flight dialog for transactions whose isAirlineTicket flag is set. With a return
    // trip it lists the outbound leg, the passengers and then the return leg; otherwise it lists
    // only the outbound leg and the passengers. In the round-trip branch, the flight number, date,
    // departure name and airline of a leg come from its last flight, and the arrival name from its
    // first. In the one-way branch, the flight number and date come from the first flight instead.
    private fun showTransferDetail(
        transaction: Transaction
    ) {
        val dialogRef =
            DetailDialogBuilder(
                getBaseActivity()
                    ?: Base.get()
            ) {}
        dialogRef.apply {
            this.transaction = transaction
            activity = getBaseActivity()!!
            setShareable(true)
            setCloseable(true)
            setExpandable(false)
            addItem(
                DialogItem(
                    title = getString(2131887535),
                    value = transaction.persianDescription
                )
            )
            addItem(
                DialogItem(
                    title = getString(2131887537),
                    value = transaction.internalTrackingNumber,
                    isCopiable = true
                )
            )
            addItem(
                DialogItem(
                    title = getString(2131887539),
                    value = transaction.issuedDate
                )
            )
            addItem(
                DialogItem(
                    title = getString(2131886178),
                    isSpannable = true,
                    spannableValue = ViewUtils.toSpannable(transaction.priceToman)
                )
            )
            // isNotEmpty() != false is true both when flights is non-empty and when flights is
            // null. So a returnTravel whose flights is null takes this round-trip branch, while a
            // returnTravel whose flights is an empty list goes to the one-way branch.
            if (transaction.info?.airlineTicket?.travels?.returnTravel != null && transaction.info?.airlineTicket?.travels?.returnTravel?.flights?.isNotEmpty() != false) {
                // The flight number shows "-" when any link in the chain is null.
                addItem(
                    DialogItem(
                        title = getString(2131886490),
                        value = transaction.info?.airlineTicket?.travels?.departure?.flights?.last()?.flightNumber
                            ?: "-",
                        font = 2131296265
                    )
                )
                // The date row is added only when the flight and its persianDepartureDate are both
                // present.
                transaction.info?.airlineTicket?.travels?.departure?.flights?.last()?.persianDepartureDate?.let {
                    addItem(
                        DialogItem(
                            title = getString(2131886492),
                            font = 2131296265,
                            value = it
                        )
                    )
                }
                addItem(
                    DialogItem(
                        title = getString(2131886491),
                        value = transaction.info?.airlineTicket?.travels?.departure?.flights?.last()?.departure?.name,
                        font = 2131296265
                    )
                )
                addItem(
                    DialogItem(
                        title = getString(2131886489),
                        value = transaction.info?.airlineTicket?.travels?.departure?.flights?.first()?.arrival?.name,
                        font = 2131296265
                    )
                )
                // The airline code is passed as iconUrl, so the row's icon is derived from that
                // code.
                addItem(
                    DialogItem(
                        title = getString(2131886486),
                        value = transaction.info?.airlineTicket?.travels?.departure?.flights?.last()?.airline?.name,
                        iconUrl = transaction.info?.airlineTicket?.travels?.departure?.flights?.last()?.airline?.code,
                        font = 2131296265
                    )
                )
                // Adds one row per passenger, in list order; a null passenger list adds none.
                transaction.info?.airlineTicket?.passengers?.let { list ->
                    list.forEach {
                        addItem(
                            DialogItem(
                                title = getString(2131887147),
                                value = it.fullName,
                                font = 2131296265
                            )
                        )
                    }
                }
                // The return-leg rows follow the passengers and read returnTravel in place of
                // departure.
                addItem(
                    DialogItem(
                        title = getString(2131886213),
                        value = transaction.info?.airlineTicket?.travels?.returnTravel?.flights?.last()?.airline?.name,
                        iconUrl = transaction.info?.airlineTicket?.travels?.returnTravel?.flights?.last()?.airline?.code,
                        font = 2131296265
                    )
                )
                addItem(
                    DialogItem(
                        title = getString(2131886216),
                        value = transaction.info?.airlineTicket?.travels?.returnTravel?.flights?.last()?.flightNumber
                            ?: "-",
                        font = 2131296265
                    )
                )
                transaction.info?.airlineTicket?.travels?.returnTravel?.flights?.last()?.persianDepartureDate?.let {
                    addItem(
                        DialogItem(
                            title = getString(2131886218),
                            font = 2131296265,
                            value = it
                        )
                    )
                }

                addItem(
                    DialogItem(
                        title = getString(2131886217),
                        value = transaction.info?.airlineTicket?.travels?.returnTravel?.flights?.last()?.departure?.name,
                        font = 2131296265
                    )
                )
                addItem(
                    DialogItem(
                        title = getString(2131886215),
                        value = transaction.info?.airlineTicket?.travels?.returnTravel?.flights?.first()?.arrival?.name,
                        font = 2131296265
                    )
                )
                // In both branches show() is called once, after all rows have been added.
                show()
            } else {
                // In the one-way branch the flight number and date are taken from flights[0], and
                // the number shows "-" when the chain yields null.
                addItem(
                    DialogItem(
                        title = getString(2131886730),
                        value = transaction.info?.airlineTicket?.travels?.departure?.flights?.let { it[0] }?.flightNumber
                            ?: "-",
                        font = 2131296265
                    )
                )
                transaction.info?.airlineTicket?.travels?.departure?.flights?.let { it[0] }?.persianDepartureDate?.let {
                    addItem(
                        DialogItem(
                            title = getString(2131886739),
                            font = 2131296265,
                            value = it
                        )
                    )
                }
                addItem(
                    DialogItem(
                        title = getString(2131886731),
                        value = transaction.info?.airlineTicket?.travels?.departure?.flights?.last()?.departure?.name,
                        font = 2131296265
                    )
                )
                addItem(
                    DialogItem(
                        title = getString(2131886729),
                        value = transaction.info?.airlineTicket?.travels?.departure?.flights?.first()?.arrival?.name,
                        font = 2131296265
                    )
                )
                addItem(
                    DialogItem(
                        title = getString(2131886165),
                        value = transaction.info?.airlineTicket?.travels?.departure?.flights?.last()?.airline?.name,
                        iconUrl = transaction.info?.airlineTicket?.travels?.departure?.flights?.last()?.airline?.code,
                        font = 2131296265
                    )
                )
                transaction.info?.airlineTicket?.passengers?.let { list ->
                    list.forEach {
                        addItem(
                            DialogItem(
                                title = getString(2131887147),
                                value = it.fullName,
                                font = 2131296265
                            )
                        )
                    }
                }
                show()
            }
        }
    }


    // Only the empty-state view's visibility changes; the RecyclerView is left as it is.
    fun showEmptyState() {
        emptyState?.visibility = View.VISIBLE
    }

    fun hideEmptyState() {
        emptyState?.visibility = View.GONE
    }

    // Opens the filter dialog with the current filters preselected and six options, each mapping a
    // label to one or more type keys. Applying a filter stores it in the view model and requests
    // page 0.
    fun showEmptyStateFilter() {
        FilterDialog(getBaseActivity()!!).apply {
            setListener(object :
                FilterDialog.FilterDialogListener {
                override fun onApply(data: Map<String, Boolean>) {
                    // When backHandled is true, this does the same reset as pull-to-refresh.
                    // Afterwards reloading is set to false, not true.
                    if (backHandled) {
                        setLoadingState(false)
                        setRefreshFlag(false)
                        setPage(0)
                        adapter?.clearItems()
                        mViewModel.transactions.clear()
                    }
                    mViewModel.reloading = false
                    mViewModel.filters = data
                    Logger.log("TransactionsFragment , onFilterClick , latest filter= $data")
                    // Always requests page 0, even when backHandled is false and mViewModel.page
                    // was not reset. The !! holds because filters was set to a non-null map on the
                    // line above.
                    mPresenter.loadTransactions(mViewModel.filters!!, 0)
                }

                override fun onDataFlagChange(flag: Boolean) {
                    // This writes the shared companion flag, not per-fragment state, and then
                    // passes the flag to the loading listener.
                    TransactionsFragment.dataFlag = flag
                    Logger.log("data flag is =$dataFlag")
                    loadingListener?.invoke(flag)
                }

            })
            // Preselects from mViewModel.filters, so reopening the dialog shows the choice applied
            // last.
            setSelected(mViewModel.filters)
            addOption(FilterOption(2131886355, arrayOf("topup", "mobileinternet")))
            addOption(FilterOption(2131886246, arrayOf("bill")))
            addOption(FilterOption(2131886363, arrayOf("charity")))
            addOption(FilterOption(2131886131, arrayOf("addcredit", "withdrawal")))
            addOption(FilterOption(2131887015, arrayOf("moneyTransfer")))
            addOption(FilterOption(2131887514, arrayOf("airlineTicket")))
            show()
        }
    }

    // When the adapter is empty, the SwipeRefreshLayout spinner is turned on through post, which
    // runs it later on the view's message queue. When the adapter has items, only
    // mViewModel.refreshing is set.
    override fun showLoading() {
        Logger.log("TransactionsFragment show loading")
        if (adapter?.itemCount == 0) {
            swipeRefreshLayout?.post { swipeRefreshLayout?.isRefreshing = true }
        } else {
            mViewModel.refreshing = true
        }
    }

    // Mirrors showLoading: when the adapter is empty it turns the spinner off, otherwise it clears
    // mViewModel.refreshing.
    override fun hideLoading() {
        Logger.log("TransactionsFragment hide loading")
        if (adapter?.itemCount == 0) {
            swipeRefreshLayout?.isRefreshing = false
        } else {
            mViewModel.refreshing = false
        }
    }

    // Restores from the activity-scoped view model. An empty cache sets reloading and triggers a
    // page-0 fetch with the current filters; if filters are null, nothing is requested. Otherwise
    // the cached list goes back into the adapter with isAwaiting false, so it is not added to the
    // cache a second time.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Logger.log("TransactionsFragment onActivityCreated")

        val savedData = mViewModel.transactions
        if (savedData.size == 0) {
            Logger.log("TransactionsFragment , ViewModel data is empty. fetch from server")
            mViewModel.reloading = true
            mViewModel.filters?.let {
                mPresenter.loadTransactions(it, 0)
            }
        } else {
            Logger.log("TransactionsFragment , ViewModel data is not empty. filter is ${mViewModel.filters}")
            showTransactions(savedData, false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoped to the activity, so every fragment of that activity that asks for
        // TransactionsViewModel shares one instance. activity!! requires the fragment to be
        // attached at this point.
        mViewModel = ViewModelProvider(activity!!).get(TransactionsViewModel::class.java)
        // Hands the presenter to the base activity, if there is one.
        getBaseActivity()?.setPresenter(mPresenter)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(2131558563, container, false)
    }

    override fun onDestroyView() {
        Logger.log("TransactionsFragment onDestroyView")
        // The presenter is detached each time the view is destroyed, before super runs.
        mPresenter.detachView()
        super.onDestroyView()
    }

    // Attaches the presenter first, then observes the activity's pending-data stream while this
    // view exists, since the observer is bound to viewLifecycleOwner. Each event is a pair of an
    // identifier and a flag. When the flag is true, the adapter item with that identifier is
    // removed and the whole list is rebound.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.log("TransactionsFragment onViewCreated")
        mPresenter.attachView(this)

        getBaseActivity()?.pendingDataLiveData?.observe(viewLifecycleOwner, Observer { data: Pair<String, Boolean> ->
            // Remove pending item
            val transaction = adapter?.items?.find { item -> item.identifier == data.first }
            if (data.second) {
                adapter?.items?.remove(transaction)
                adapter?.notifyDataSetChanged()
            }
        })

        super.onViewCreated(view, savedInstanceState)
    }

    // Appends a page to the adapter and updates paging and the empty state. A page of 25 items
    // gives 25 % 10 = 5, so endReached is set. A page of 20 gives 0, so another page is still
    // allowed. An empty page always sets endReached. The items are added to
    // mViewModel.transactions only when isAwaiting is true.
    override fun showTransactions(
        data: ArrayList<Transaction>,
        isAwaiting: Boolean
    ) {
        // if there is no more page then terminate pagination
        if (data.size == 0 || data.size % 10 != 0) {
            mViewModel.endReached = true
        }
        if (isAwaiting)
            mViewModel.transactions.addAll(data)

        adapter?.addItems(data)
        // itemCount covers everything in the adapter, not just this page. So an empty page after
        // earlier pages still hides the empty state.
        val itemCount = adapter?.itemCount!!
        if (itemCount > 0) {
            hideEmptyState()
            // The layout animation runs only on page 0, and only when shouldAnimate allows it;
            // reloading is cleared after it runs.
            if (mViewModel.page == 0) {
                if (mViewModel.shouldAnimate()) {
                    runLayoutAnimation(rv)
                    mViewModel.reloading = false
                }
            }
            // The adapter shows its load-more row only while isLastPage is false.
            if (!mViewModel.isLastPage) {
                adapter?.showLoadMore()
            }
        } else {
            showEmptyState()
        }
    }

    // Example: at page 2, with more pages left and no request running, the page becomes 3 and page
    // 3 is requested with the current filters. When filters are null, the page still advances but
    // nothing is loaded.
    override fun loadNextPage() {
        // The page number is incremented after the isLastPage and isLoading checks, only when the
        // next page is requested.
        if (mViewModel.isLastPage) return
        if (mViewModel.isLoading()) return
        setPage(mViewModel.page + 1)

        mViewModel.filters?.let {
            mPresenter.loadTransactions(it, mViewModel.page)
        }
    }

    private fun initAdapterCallbacks() {
    }

}
