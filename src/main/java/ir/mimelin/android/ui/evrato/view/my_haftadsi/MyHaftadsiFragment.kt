/*
 * Shows a pull-to-refresh list of the user's shortcut transactions, bills, insurances and debit
 * cards, built entirely in code, and turns taps on its rows into navigation or removal requests to
 * the injected presenter. The lifecycle order matters: onCreateView builds and assigns every
 * lateinit view, onViewCreated attaches the presenter before calling super, and initViews wires
 * the adapter and asks the presenter to load. The presenter answers through the MyHaftadsiView
 * callbacks. showFavorites hands the favorites section to the adapter through replaceItems,
 * showBillsInsurancesAndCards adds the remaining sections through appendItems, and showMarkups
 * stores the guide items. Confirmed removals of transactions, bills and cards show the spinner,
 * and the removal callbacks reload the whole list.
 */
package ir.mimelin.android.ui.evrato.view.my_haftadsi

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.enums.BillType
import ir.mimelin.android.helper.LayoutHelper
import app.card.model.DebitCard
import app.bills.response.SavedBill
import app.insurance.model2.MyInsuranceItem
import app.model.card.CardListResponse.Markup
import app.model.transaction.Transaction
import app.ui.base.BaseFragment
import ir.mimelin.android.ui.dialog.ConfirmDialog
import ir.mimelin.android.ui.dialog.model.InfoItem
import app.evrato.quickaccess.MyHaftadsiPresenter
import app.evrato.quickaccess.MyHaftadsiView
import app.evrato.quickaccess.QuickAccessAdapter
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.evrato.bill.add_bill.AddBillActivity
import ir.mimelin.android.ui.evrato.bill.inquiry.fines.BillFinesActivity
import ir.mimelin.android.ui.evrato.bill.inquiry.phone.BillPhoneActivity
import ir.mimelin.android.ui.evrato.bill.inquiry.utility.BillUtilityActivity
import ir.mimelin.android.ui.evrato.cards.cards.add.view.AddCardActivity
import ir.mimelin.android.widget.EmptyStateView
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.ListItemView
import org.jetbrains.anko.support.v4.intentFor
import javax.inject.Inject

/**
 * Attached as the presenter's view in onViewCreated and detached in onDestroyView, so the view
 * callbacks are meant to run only between those two points.
 */
class MyHaftadsiFragment : BaseFragment(), MyHaftadsiView {

    /**
     * Scratch list shared by both section builders; each builder clears it first, so it holds only
     * the rows of the most recent call, not the whole screen.
     */
    private val rows: ArrayList<Row> = ArrayList()

    /**
     * Copy of the last list passed to showMarkups. The favorites guide lists these in a bottom
     * sheet when there are any, and otherwise falls back to a plain explanation dialog, which is
     * also what happens before the presenter has sent any.
     */
    private var markups: ArrayList<Markup> = arrayListOf()

    /**
     * Must be injected before onCreate, which hands it to the hosting activity; reading a lateinit
     * property that was never set throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mPresenter: MyHaftadsiPresenter<MyHaftadsiView>

    companion object Factory {

        // Returns a new fragment with no arguments; everything the screen shows comes from the
        // presenter.
        fun create(): MyHaftadsiFragment = MyHaftadsiFragment()
    }

    /**
     * Created in initViews, so it exists only after the view has been built; the show methods
     * write to it and must not run before that.
     */
    private lateinit var mAdapter: QuickAccessAdapter

    /**
     * Assigned in createLayout, which onCreateView calls, so these views are ready by the time
     * initViews and the presenter callbacks use them.
     */
    private lateinit var mRootLayout: ConstraintLayout
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var rv: RecyclerView
    private lateinit var emptyStateView: EmptyStateView
    private lateinit var btnLayout: LinearLayout
    private lateinit var btnIcon: ImageView
    private lateinit var btnText: HSTextView
    private lateinit var shadow: View

    /**
     * Each row kind pairs the InfoItem drawn by the adapter with the domain object that the click
     * and remove handlers need; SpacerRow and DividerRow carry nothing and are shared singletons.
     */
    sealed class Row {

        object SpacerRow : Row()

        class HeaderRow(val itemViewModel: InfoItem) : Row()

        class DebitCardRow(val itemViewModel: InfoItem, val debitCard: DebitCard) : Row()

        class BillRow(val itemViewModel: InfoItem, val savedBill: SavedBill) : Row()

        class TransactionRow(val itemViewModel: InfoItem, val transaction: Transaction) : Row()

        /**
         * Unlike the other item rows, the insurance item is a plain constructor parameter and is
         * not kept on the row.
         */
        class InsuranceRow(val itemViewModel: InfoItem, myInsuranceItem: MyInsuranceItem) : Row()

        /**
         * The three empty rows take the place of a section that has no items; their remove
         * callback opens an add screen or a guide instead of deleting anything.
         */
        class EmptyBillsRow(val itemViewModel: InfoItem) : Row()

        class EmptyCardsRow(val itemViewModel: InfoItem) : Row()

        class EmptyFavoritesRow(val itemViewModel: InfoItem) : Row()

        object DividerRow : Row()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getBaseActivity may return null, in which case the safe call skips handing over the
        // presenter.
        getBaseActivity()?.setPresenter(mPresenter)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {

        // The whole hierarchy is created in code from the inflater's context; no layout resource
        // is inflated and the container is not used.
        return createLayout(inflater.context)
    }

    override fun onDestroyView() {
        // Detached before the views go away, pairing with the attachView in onViewCreated.
        mPresenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The view is attached before calling super. Anything the base class runs during
        // onViewCreated that reaches the presenter, including the loadContent at the end of
        // initViews, then has a view to report to.
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Runs after onCreateView has built rv, so the adapter can be set on it here.
     */
    override fun initViews(view: View) {
        // Starts empty; content arrives only through replaceItems and appendItems in the show
        // methods.
        mAdapter = QuickAccessAdapter(arrayListOf(), view.context)
        rv.adapter = mAdapter

        mAdapter.setOnItemLongClickListener { _, _, _, _ -> }
        // TransactionRow taps go to the activity's shortcut handler, and BillRow taps go to
        // openBillPayment, which picks the inquiry screen for the bill type.
        mAdapter.setItemClickListener { _, row ->
            when (row) {
                is Row.TransactionRow -> getBaseActivity()?.handleShortcutClick(row.transaction)
                is Row.BillRow -> openBillPayment(row.savedBill)
                is Row.InsuranceRow -> {

                }
                is Row.DebitCardRow -> {

                }
                else -> {}
            }
        }
        // Called with the position the adapter reports and the row. For item rows, only the
        // dialog's confirm button reaches the presenter; the position is forwarded for bills and
        // cards but not for transactions.
        mAdapter.setRemoveListener { pos: Int, row: Row ->
            when (row) {
                is Row.TransactionRow -> activity?.let{
                    val confirmDialog = ConfirmDialog(it)
                    confirmDialog.setMessage(getString(R.string.remove_shortcut_description))
                    confirmDialog.setButtonText(R.string.delete_shortcut)
                    confirmDialog.setListener(object : ConfirmDialog.ConfirmDialogListener {
                        override fun onConfirm() {
                            // The spinner is turned on here, and the list is reloaded only when
                            // the presenter calls onTransactionRemoved.
                            mPresenter.removeFavoriteTransaction((row as Row.TransactionRow).transaction)
                            showRefreshing()
                        }
                    })
                    confirmDialog.show()
                }
                is Row.BillRow -> activity?.let{
                    val confirmDialog = ConfirmDialog(it)
                    confirmDialog.setMessage(getString(R.string.remove_bill_description))
                    confirmDialog.setButtonText(R.string.delete_bill)
                    confirmDialog.setListener(object : ConfirmDialog.ConfirmDialogListener {
                        override fun onConfirm() {
                            // removeBill takes the position first; the reload follows from
                            // onSavedBillsChanged.
                            mPresenter.removeBill(pos, row.savedBill)
                            showRefreshing()
                        }
                    })
                    confirmDialog.show()
                }
                is Row.InsuranceRow -> activity?.let{
                    val confirmDialog = ConfirmDialog(it)
                    confirmDialog.setMessage(getString(R.string.remove_insurance_description))
                    confirmDialog.setButtonText(R.string.delete_insurance)
                    confirmDialog.setListener(object : ConfirmDialog.ConfirmDialogListener {
                        override fun onConfirm() {

                        }
                    })
                    confirmDialog.show()
                }
                is Row.DebitCardRow -> activity?.let{
                    val confirmDialog = ConfirmDialog(it)
                    confirmDialog.setMessage(getString(R.string.remove_this_debitcard_description))
                    confirmDialog.setButtonText(R.string.delete_debit_card)
                    confirmDialog.setListener(object : ConfirmDialog.ConfirmDialogListener {
                        override fun onConfirm() {
                            // removeDebitCard takes the position second, the reverse of
                            // removeBill; the reload follows from onDebitCardRemoved.
                            mPresenter.removeDebitCard(row.debitCard, pos)
                            showRefreshing()
                        }
                    })
                    confirmDialog.show()
                }
                is Row.EmptyBillsRow -> {
                    // Empty placeholder rows reuse the remove callback as an add action, opening
                    // the screen where the first item of that section is created.
                    startActivity(intentFor<AddBillActivity>())
                }
                is Row.EmptyCardsRow -> {
                    startActivity(intentFor<AddCardActivity>())
                }
                is Row.EmptyFavoritesRow -> {
                    // Same choice as showMarkupGuide. With markups, the guide lists them in a
                    // bottom sheet; without them, a single-button dialog in accent colors explains
                    // shortcuts.
                    if (markups.isNotEmpty()) {
                        val markupBottomSheet = MarkupBottomSheet(activity!!)
                        markupBottomSheet.setTitle(getString(R.string.add_shortcut_guide))
                        markupBottomSheet.setItems(markups)
                        markupBottomSheet.show()
                    } else {
                        val confirmDialog = ConfirmDialog(getBaseActivity()!!)
                        confirmDialog.setMessage(getString(R.string.shortcuts_explain))
                        confirmDialog.setButtonText(R.string.ok)
                        confirmDialog.setTitleColor(ResourceUtils.getColor(getBaseActivity()!!, R.color.colorAccent))
                        confirmDialog.setButtonColor(ResourceUtils.getColor(getBaseActivity()!!, R.color.colorAccent))
                        confirmDialog.show()
                    }
                }
                else -> {}
            }
        }

        // loadContent is the load trigger for this screen. Pull-to-refresh and every removal
        // callback below call it again, so the sections are rebuilt rather than patched in place.
        mPresenter.loadContent()
    }

    /**
     * Runs behind the help button under the empty-state view. Example: after showMarkups with two
     * items, the sheet lists those two; if showMarkups never ran, markups is empty and the
     * explanation dialog appears instead.
     */
    private fun showMarkupGuide() {
        if (markups.isNotEmpty()) {
            val markupBottomSheet = MarkupBottomSheet(activity!!)
            markupBottomSheet.setTitle(getString(R.string.add_shortcut_guide))
            markupBottomSheet.setItems(markups)
            markupBottomSheet.show()
        } else {
            val confirmDialog = ConfirmDialog(getBaseActivity()!!)
            confirmDialog.setMessage(getString(R.string.shortcuts_explain))
            confirmDialog.setButtonText(R.string.ok)
            confirmDialog.setTitleColor(ResourceUtils.getColor(getBaseActivity()!!, R.color.colorAccent))
            confirmDialog.setButtonColor(ResourceUtils.getColor(getBaseActivity()!!, R.color.colorAccent))
            confirmDialog.show()
        }
    }

    override fun showRefreshing() {
        // Posted to the view's message queue rather than set at once, so the spinner turns on
        // after the current main-thread work finishes, such as the confirm-dialog callback that
        // calls this.
        mSwipeRefreshLayout.post {
            mSwipeRefreshLayout.isRefreshing = true
        }
    }

    override fun hideRefreshing() {
        // Set directly, without the post used by showRefreshing.
        mSwipeRefreshLayout.isRefreshing = false
    }

    /**
     * The empty-state view and the guide button always change together; both start INVISIBLE in
     * createLayout.
     */
    override fun showEmptyState() {
        ViewUtils.show(emptyStateView)
        ViewUtils.show(btnLayout)
    }

    override fun hideEmptyState() {
        ViewUtils.hide(emptyStateView)
        ViewUtils.hide(btnLayout)
    }

    /**
     * Builds the favorites section and passes it to replaceItems. Example: no transactions gives
     * four rows (header, spacer, EmptyFavoritesRow, divider); three transactions give six rows
     * (header, spacer, three TransactionRows, divider).
     */
    override fun showFavorites(transactions: ArrayList<Transaction>) {

        // Cleared first so that a reload does not stack a second favorites section into this list.
        rows.clear()
        // Insert header
        val headerRow = createHeaderRow(R.drawable.ic_star, getString(R.string.favorites), 2)
        // Section type 2 makes createHeaderRow use colorPrimary for both the header background and
        // its title color.
        rows.add(Row.HeaderRow(headerRow))

        // Insert empty spacer row
        rows.add(Row.SpacerRow)

        if (transactions.isEmpty()) {
            val emptyRow = createEmptyFavoritesRow(
                    getString(R.string.save_favorite_transactions),
                    getString(R.string.purchase_with_one_click_for_the_next_time))
            rows.add(Row.EmptyFavoritesRow(emptyRow))
        } else {
            transactions.forEach { transaction ->
                // Insert the shortcutItems
                val row = createTransactionRow(transaction)
                // set different background for shortcut items
                row.backgroundColor = R.color.bankPrimaryColor
                rows.add(Row.TransactionRow(row, transaction))
            }
        }

        // Divider row
        rows.add(Row.DividerRow)

        // The favorites section goes in through replaceItems, while showBillsInsurancesAndCards
        // uses appendItems to add after the adapter's current items.
        mAdapter.replaceItems(rows)

    }



    /**
     * Copies the elements into the field instead of keeping the caller's list, so later additions
     * or removals in that list do not reach the guide.
     */
    override fun showMarkups(markups: ArrayList<Markup>) {
        this.markups.clear()
        this.markups.addAll(markups)
    }

    /**
     * Builds the bills, insurance and card sections in that order and appends them. Bills and
     * cards always get a header, spacer and divider, with a placeholder row when empty. The
     * insurance section appears only when there are insurances, and its spacer comes before its
     * header. Example: no bills, no insurances and two cards give nine rows: header, spacer,
     * EmptyBillsRow, divider, header, spacer, two DebitCardRows, divider.
     */
    override fun showBillsInsurancesAndCards(
            bills: ArrayList<SavedBill>,
            insurances: ArrayList<MyInsuranceItem>,
            debitCards: List<DebitCard>) {

        // Starts this scratch list over; the rows built by showFavorites were already handed to
        // the adapter.
        rows.clear()

        // Insert header
        val billsHeaderRow = createHeaderRow(R.drawable.ic_bill_default_24dp, getString(R.string.my_bills), 3)
        rows.add(Row.HeaderRow(billsHeaderRow))

        // Insert empty spacer row
        rows.add(Row.SpacerRow)

        if (bills.isEmpty()) {
            val emptyRow = createEmptyRow(
                    getString(R.string.save_bill_ids),
                    getString(R.string.make_inquiry_and_pay_without_paper_bill))
            rows.add(Row.EmptyBillsRow(emptyRow))
        } else {
            bills.forEach { savedBill ->
                val row = createBillRow(savedBill)
                // set different background for bill items
                row.backgroundColor = R.color.colorAccentNew
                rows.add(Row.BillRow(row, savedBill))
            }
        }

        // Divider row
        rows.add(Row.DividerRow)

        // With one insurance this adds four rows (spacer, header, one InsuranceRow, divider); with
        // none it adds nothing.
        if (insurances.isNotEmpty()) {
            // Insert empty spacer row
            rows.add(Row.SpacerRow)

            // Insert header
            val insuranceHeaderRow = createHeaderRow(R.drawable.ic_insurance_default_24dp, getString(R.string.my_insurances), 4)
            rows.add(Row.HeaderRow(insuranceHeaderRow))

            insurances.forEach { insuranceModel ->
                val row = createInsuranceRow(insuranceModel)
                // set different background for insurance items
                row.backgroundColor = R.color.insurancePrimaryColor
                rows.add(Row.InsuranceRow(row, insuranceModel))
            }

            // Divider row
            rows.add(Row.DividerRow)
        }

        // Insert header
        val cardsHeaderRow = createHeaderRow(R.drawable.ic_card_default_24dp, getString(R.string.my_debit_cards), 5)
        rows.add(Row.HeaderRow(cardsHeaderRow))
        // Insert empty spacer row
        rows.add(Row.SpacerRow)

        if (debitCards.isEmpty()) {
            val emptyRow = createEmptyRow(
                    getString(R.string.save_debit_card_numbers),
                    getString(R.string.get_free_from_carrying_all_debit_cards))
            rows.add(Row.EmptyCardsRow(emptyRow))
        } else {
            debitCards.forEach { debitCard ->
                val row = createDebitCardRow(debitCard)
                // set different background for debit card items
                row.backgroundColor = R.color.bankPrimaryColor
                rows.add(Row.DebitCardRow(row, debitCard))
            }
        }

        // Divider row
        rows.add(Row.DividerRow)

        // Adds after the adapter's current items rather than replacing them.
        mAdapter.appendItems(rows)
    }

    /**
     * Reloads everything, so a section that just lost its last item comes back with its
     * placeholder row.
     */
    override fun onTransactionRemoved(transaction: Transaction) {
        mPresenter.loadContent()
    }

    /**
     * Receives the new bill list but reloads from the presenter instead of building rows from it.
     */
    override fun onSavedBillsChanged(savedBills: ArrayList<SavedBill>) {
        mPresenter.loadContent()
    }

    override fun onDebitCardRemoved(debitCard: DebitCard) {
        mPresenter.loadContent()
    }

    /**
     * Chooses the inquiry screen from billType: water, electricity and gas go to
     * BillUtilityActivity, mobile and landline to BillPhoneActivity, and ticket to
     * BillFinesActivity. Each passes a position extra and an identifier read from the matching
     * part of info, or an empty string when any link in that chain is null. A billType matching
     * none of the six values starts nothing. Example: a GAS bill opens BillUtilityActivity with
     * param_position 0 and the gas subscriptionCode as bill_id.
     */
    private fun openBillPayment(savedBill: SavedBill) {
        when (savedBill.billType) {
            BillType.WATER.value -> {
                startActivity(
                        intentFor<BillUtilityActivity>().putExtra("param_position", 2)
                                .putExtra("bill_id", savedBill.info?.water?.billId
                                        ?: ""))
            }
            BillType.ELECTRICITY.value -> {
                startActivity(
                        intentFor<BillUtilityActivity>().putExtra("param_position", 1)
                                .putExtra("bill_id", savedBill.info?.electricity?.billId
                                        ?: ""))
            }
            BillType.GAS.value -> {
                startActivity(
                        intentFor<BillUtilityActivity>().putExtra("param_position", 0)
                                .putExtra("bill_id", savedBill.info?.gas?.subscriptionCode
                                        ?: ""))
            }
            BillType.MOBILE.value -> {
                startActivity(
                        intentFor<BillPhoneActivity>().putExtra("param_position", 0)
                                .putExtra("param_phone", savedBill.info?.phone?.phoneNumber
                                        ?: ""))
            }
            BillType.LANDLINE.value -> {
                startActivity(
                        intentFor<BillPhoneActivity>().putExtra("param_position", 1)
                                .putExtra("param_phone", savedBill.info?.landline?.phoneNumber
                                        ?: ""))
            }
            BillType.TICKET.value -> {
                startActivity(
                        intentFor<BillFinesActivity>().putExtra("param_position", 1)
                                .putExtra("param_barcode", savedBill.info?.ticket?.carCardNumber
                                        ?: ""))
            }
        }
    }

    /**
     * Builds a ConstraintLayout holding the refresh layout with the list, the empty-state view,
     * the guide button row and a top shadow, then positions them with a ConstraintSet.
     */
    private fun createLayout(ctx: Context): View {
        val layout = ConstraintLayout(ctx).apply {
            id = View.generateViewId()
            setBackgroundColor(ResourceUtils.getColor(ctx, R.color.brandPage))
        }

        mSwipeRefreshLayout = SwipeRefreshLayout(ctx).apply {
            id = View.generateViewId()
            setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorAccentNew)
            // A swipe goes through the same loadContent call as the first load.
            setOnRefreshListener {
                // Trigger data refresh
                mPresenter.loadContent()
            }
        }

        rv = RecyclerView(ctx).apply {
            layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false)
            // With clipToPadding off, items scroll into the list's padding area instead of being
            // cut off at it.
            clipToPadding = false
        }
        // The list gets no id because only direct children of the ConstraintLayout are
        // constrained.
        mSwipeRefreshLayout.addView(rv, LayoutHelper.createFrame(LayoutHelper.matchParent(), LayoutHelper.matchParent()))
        // MATCH_CONSTRAINT on both axes means the size comes from the four edge connections made
        // below.
        layout.addView(mSwipeRefreshLayout, ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.MATCH_CONSTRAINT))

        emptyStateView = EmptyStateView(ctx).apply {
            id = View.generateViewId()
            setLogo(R.drawable.ic_star_shortcut)
            setDescription(ViewUtils.getString(this, R.string.empty_favorites))
            // INVISIBLE rather than GONE keeps the view measured and constrained, so btnLayout
            // below it keeps its position while both are hidden.
            visibility = View.INVISIBLE
        }
        layout.addView(emptyStateView, ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ViewGroup.LayoutParams.WRAP_CONTENT))

        btnLayout = LinearLayout(ctx).apply {
            id = View.generateViewId()
            gravity = Gravity.CENTER
            orientation = LinearLayout.HORIZONTAL
            visibility = View.INVISIBLE
            // The whole row is the click target, not only its icon or text.
            setOnClickListener {
                showMarkupGuide()
            }

            btnIcon = ImageView(ctx).apply {
                setImageDrawable(ResourceUtils.getDrawable(ctx, R.drawable.ic_help))
                scaleType = ImageView.ScaleType.CENTER
                setColorFilter(ResourceUtils.getColor(ctx, R.color.colorAccent))
            }
            addView(btnIcon, LinearLayout.LayoutParams(ResourceUtils.dpToPx(24), ResourceUtils.dpToPx(24)).apply {
                rightMargin = ResourceUtils.dpToPx(8)
            })

            btnText = HSTextView(ctx, R.style.regular_14, 16f, R.color.colorAccent).apply {
                text = ViewUtils.getString(this, R.string.my_debit_cards_no_card_guide)
                gravity = Gravity.CENTER
            }
            addView(btnText, LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        layout.addView(btnLayout, ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // Added last, so it is drawn above the list at the top edge; it is full width and 3 dp
        // tall.
        shadow = View(ctx).apply {
            id = View.generateViewId()
            setBackgroundResource(R.drawable.up_shadow)
        }
        layout.addView(shadow, ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ResourceUtils.dpToPx(3)))

        // clone copies the layout params already set on each child; every direct child was given a
        // generated id above because the constraints are stored by view id.
        val constraintSet = ConstraintSet()
        constraintSet.clone(layout)

        constraintSet.connect(mSwipeRefreshLayout.id, ConstraintSet.TOP, layout.id, ConstraintSet.TOP)
        constraintSet.connect(mSwipeRefreshLayout.id, ConstraintSet.LEFT, layout.id, ConstraintSet.LEFT)
        constraintSet.connect(mSwipeRefreshLayout.id, ConstraintSet.RIGHT, layout.id, ConstraintSet.RIGHT)
        constraintSet.connect(mSwipeRefreshLayout.id, ConstraintSet.BOTTOM, layout.id, ConstraintSet.BOTTOM)

        // Tied to both top and bottom, the view is centered in the space from 80 dp below the top
        // down to the bottom.
        constraintSet.connect(emptyStateView.id, ConstraintSet.TOP, layout.id, ConstraintSet.TOP, ResourceUtils.dpToPx(80))
        constraintSet.connect(emptyStateView.id, ConstraintSet.LEFT, layout.id, ConstraintSet.LEFT)
        constraintSet.connect(emptyStateView.id, ConstraintSet.RIGHT, layout.id, ConstraintSet.RIGHT)
        constraintSet.connect(emptyStateView.id, ConstraintSet.BOTTOM, layout.id, ConstraintSet.BOTTOM)

        // Only top, left and right are set, so the button row sits directly under the empty-state
        // view with 16 dp side margins.
        constraintSet.connect(btnLayout.id, ConstraintSet.TOP, emptyStateView.id, ConstraintSet.BOTTOM)
        constraintSet.connect(btnLayout.id, ConstraintSet.LEFT, layout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
        constraintSet.connect(btnLayout.id, ConstraintSet.RIGHT, layout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))

        // With no bottom constraint, the shadow keeps its fixed 3 dp height at the top edge.
        constraintSet.connect(shadow.id, ConstraintSet.TOP, layout.id, ConstraintSet.TOP)
        constraintSet.connect(shadow.id, ConstraintSet.LEFT, layout.id, ConstraintSet.LEFT)
        constraintSet.connect(shadow.id, ConstraintSet.RIGHT, layout.id, ConstraintSet.RIGHT)

        // applyTo writes the constraints back onto the children; mRootLayout then keeps the same
        // view that is returned to onCreateView.
        constraintSet.applyTo(layout)

        mRootLayout = layout

        return mRootLayout
    }

    /**
     * Builds a section header. sectionType picks one color resource, used both as backgroundColor
     * and, resolved through the activity, as titleColor: 2 is colorPrimary, 3 colorAccentNew, 4
     * insurancePrimaryColor and 5 bankPrimaryColor. Any other value leaves both unset, and with no
     * activity attached titleColor becomes null.
     */
    private fun createHeaderRow(@DrawableRes iconResId: Int, title: String, sectionType: Int): InfoItem {
        return InfoItem().apply {
            titleStyle = 1
            subtitleStyle = 1
            gravity = 2
            icon = iconResId
            this.title = title
            titleAppearance = R.style.bold_14

            when (sectionType) {
                2 -> {
                    backgroundColor = R.color.colorPrimary
                    titleColor = activity?.let {
                        ResourceUtils.getColor(it, R.color.colorPrimary
                        )
                    }
                }
                3 -> {
                    backgroundColor = R.color.colorAccentNew
                    titleColor = activity?.let {
                        ResourceUtils.getColor(it, R.color.colorAccentNew
                        )
                    }
                }
                4 -> {
                    backgroundColor = R.color.insurancePrimaryColor
                    titleColor = activity?.let {
                        ResourceUtils.getColor(it, R.color.insurancePrimaryColor
                        )
                    }
                }
                5 -> {
                    backgroundColor = R.color.bankPrimaryColor
                    titleColor = activity?.let {
                        ResourceUtils.getColor(it, R.color.bankPrimaryColor
                        )
                    }
                }
            }
        }
    }

    /**
     * Shortcut item row whose subtitle reads as the last-usage label, a colon, then issuedDate. As
     * in the other row builders, every color resolved through activity?.let is null while the
     * fragment has no activity.
     */
    private fun createTransactionRow(item: Transaction): InfoItem {
        return InfoItem().apply {
            titleStyle = 2
            subtitleStyle = 2
            viewType = 1
            gravity = 2
            icon = item.typeIcon
            iconTint = activity?.let { ResourceUtils.getColor(it, R.color.brandPrimary) }
            endIcon = R.drawable.ic_arrow_back_24dp
            isClickable = true
            title = item.persianDescription
            subtitle = String.format("%s: %s", getString(R.string.shortcut_last_usage_title), item.issuedDate)
            titleAppearance = R.style.regular_12
            titleColor = activity?.let { ResourceUtils.getColor(it, R.color.darkText) }
            subtitleAppearance = R.style.regular_12
            subtitleColor = activity?.let { ResourceUtils.getColor(it, R.color.gray_light) }
        }
    }

    private fun createBillRow(item: SavedBill): InfoItem {
        return InfoItem().apply {
            titleStyle = 2
            subtitleStyle = 2
            viewType = 1
            gravity = 2
            // Phone bills pass their provider to getIcon; for other types, or when the phone part
            // is missing, the provider is an empty string.
            icon = BillType.getIcon(item.billType, item.info?.phone?.provider
                    ?: "")
            iconTint = activity?.let { ResourceUtils.getColor(it, R.color.brandPrimary) }
            endIcon = R.drawable.ic_arrow_back_24dp
            isClickable = true
            title = item.billTitle
            // The subtitle pairs the bill's own label resource with its id, joined by a colon.
            subtitle = String.format("%s: %s", getString(item.getTitleResourceId()), item.getBillId())
            titleAppearance = R.style.regular_12
            titleColor = activity?.let { ResourceUtils.getColor(it, R.color.darkText) }
            subtitleAppearance = R.style.regular_12
            subtitleColor = activity?.let { ResourceUtils.getColor(it, R.color.gray_light) }
        }
    }

    /**
     * Insurance rows get no end icon, no icon tint and no isClickable setting, unlike the other
     * item rows; the title joins a type label, insureType and titlex with spaces.
     */
    private fun createInsuranceRow(item: MyInsuranceItem): InfoItem {
        return InfoItem().apply {
            titleStyle = 2
            subtitleStyle = 2
            viewType = 1
            gravity = 2
            icon = item.iconResId
            endIcon = null
            title = String.format("%s %s %s", getString(R.string.shortcut_insurance_type),
                    item.insureType, item.titlex)
            subtitle = String.format("%s: %s", getString(R.string.shortcut_receipt_number_title),
                    item.receiptId)
            titleAppearance = R.style.regular_12
            titleColor = activity?.let { ResourceUtils.getColor(it, R.color.darkText) }
            subtitleAppearance = R.style.regular_12
            subtitleColor = activity?.let { ResourceUtils.getColor(it, R.color.gray_light) }
        }
    }

    private fun createDebitCardRow(item: DebitCard): InfoItem {
        return InfoItem().apply {
            titleStyle = 2
            subtitleStyle = 2
            viewType = 1
            gravity = 2
            icon = DebitCard.getLogoByName(item.bankName)
            iconTint = activity?.let { ResourceUtils.getColor(it, R.color.brandPrimary) }
            endIcon = R.drawable.ic_arrow_back_24dp
            isClickable = true
            title = item.cardNumber
            // The subtitle is the owner name and the localized bank name joined by a dash; the
            // icon comes from the bank name.
            subtitle = String.format("%s - %s", item.ownerName, item.getLocalizedBankName())
            titleAppearance = R.style.regular_12
            titleColor = activity?.let { ResourceUtils.getColor(it, R.color.darkText) }
            subtitleAppearance = R.style.regular_12
            subtitleColor = activity?.let { ResourceUtils.getColor(it, R.color.gray_light) }
        }
    }

    /**
     * Placeholder for an empty bills or cards section, with no leading icon, a plus end icon and
     * an accent tint.
     */
    private fun createEmptyRow(title: String, description: String): InfoItem {
        return InfoItem().apply {
            titleStyle = 2
            subtitleStyle = 2
            viewType = 1
            gravity = 2
            icon = null
            iconTint = activity?.let { ResourceUtils.getColor(it, R.color.colorAccent) }
            endIcon = R.drawable.ic_plus_square
            isClickable = true
            this.title = title
            subtitle = description
            titleAppearance = R.style.regular_12
            titleColor = activity?.let { ResourceUtils.getColor(it, R.color.darkText) }
            subtitleAppearance = R.style.regular_12
            subtitleColor = activity?.let { ResourceUtils.getColor(it, R.color.gray_light) }
        }
    }

    /**
     * Same as createEmptyRow except that the end icon is the help icon, matching the guide this
     * row opens.
     */
    private fun createEmptyFavoritesRow(title: String, description: String): InfoItem {
        return InfoItem().apply {
            titleStyle = 2
            subtitleStyle = 2
            viewType = 1
            gravity = 2
            icon = null
            iconTint = activity?.let { ResourceUtils.getColor(it, R.color.colorAccent) }
            endIcon = R.drawable.ic_help
            isClickable = true
            this.title = title
            subtitle = description
            titleAppearance = R.style.regular_12
            titleColor = activity?.let { ResourceUtils.getColor(it, R.color.darkText) }
            subtitleAppearance = R.style.regular_12
            subtitleColor = activity?.let { ResourceUtils.getColor(it, R.color.gray_light) }
        }
    }

    /**
     * Single row view: a white vertical LinearLayout wrapping one ListItemView, with the click,
     * the tap effect and the remove icon wired onto that inner view.
     */
    class QuickAccessItemView(context: Context) : LinearLayout(context) {

        val listItem: ListItemView = ListItemView(context)

        init {
            // self
            orientation = VERTICAL
            // Sets 8 dp padding on two sides through ViewUtils and zero on the other two.
            ViewUtils.setPaddingDp(this, 8, 8, 0, 0)
            setBackgroundColor(Color.WHITE)

            // add list item
            addView(listItem, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }

        /**
         * Drawing is left entirely to ListItemView.setItem.
         */
        fun bind(itemModel: InfoItem) {
            listItem.setItem(itemModel)
        }

        /**
         * The click effect is applied only when isClickable is true.
         */
        fun setIsClickable(isClickable: Boolean) {
            listItem.isClickable = isClickable
            if (isClickable) {
                ViewUtils.applyClickEffect(listItem)
            }
        }

        fun setOnItemClickListener(onClickListener: () -> Unit) {
            listItem.setOnClickListener { onClickListener() }
        }

        fun setOnItemLongClickListener(onLongClickListener: () -> Unit) {

        }

        /**
         * Remove taps come from the ListItemView's left icon; assigning the listener replaces any
         * earlier one.
         */
        fun setOnRemoveClickListener(onClickListener: () -> Unit) {
            listItem.mLeftIconClickListener = object : ListItemView.LeftIconClickListener {
                override fun onLeftIconClick() {
                    onClickListener()
                }
            }
        }
    }

}
