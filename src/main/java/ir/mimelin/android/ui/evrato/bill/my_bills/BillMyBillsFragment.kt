/*
 * Shows the user's saved bills as one swipe-to-refresh list, grouped by bill type, with an empty
 * state and two "add bill" buttons. The whole view tree is built in code, and a ConstraintSet
 * positions it. The injected presenter drives the screen: initViews and pull-to-refresh call
 * loadBills, and the presenter answers through showRefreshing, hideRefreshing, showBills and
 * showError. showBills flattens the bills into a list of ViewItem values for the adapter. Row
 * clicks start an inquiry activity chosen by bill type. The add buttons start AddBillActivity with
 * request code 101, and an OK result triggers a reload.
 */
package ir.mimelin.android.ui.evrato.bill.my_bills

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.enums.BillType
import ir.mimelin.android.helper.LayoutHelper
import app.bills.response.SavedBill
import app.ui.base.BaseFragment
import ir.mimelin.android.ui.dialog.ConfirmDialog
import ir.mimelin.android.ui.dialog.model.InfoItem
import app.bill.list.BillListAdapter
import app.bill.list.BillListPresenter
import app.bill.list.BillListView
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.R
import ir.mimelin.android.ui.evrato.bill.add_bill.AddBillActivity
import ir.mimelin.android.ui.evrato.bill.inquiry.fines.BillFinesActivity
import ir.mimelin.android.ui.evrato.bill.inquiry.phone.BillPhoneActivity
import ir.mimelin.android.ui.evrato.bill.inquiry.utility.BillUtilityActivity
import ir.mimelin.android.widget.EmptyStateView
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.ListItemView
import org.jetbrains.anko.intentFor
import javax.inject.Inject

class BillMyBillsFragment : BaseFragment(), BillListView {

    companion object Factory {
        fun create(): BillMyBillsFragment = BillMyBillsFragment()
    }

    /**
     * onCreate already uses this presenter, so it has to be injected before that point.
     */
    @Inject
    lateinit var mPresenter: BillListPresenter<BillListView>
    private lateinit var rv: RecyclerView
    private lateinit var mAdapter: BillListAdapter
    private lateinit var emptyStateView: EmptyStateView
    private lateinit var btnAddBill: HSButton
    private lateinit var mSwipeRefreshLayout: SwipeRefreshLayout
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var btnAddBottom: HSButton
    private lateinit var llButtonContainer: LinearLayout
    private lateinit var shadow: View

    /**
     * This list is reused. showBills clears and refills it on every call, then passes it to the
     * adapter.
     */
    private val items = ArrayList<ViewItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createLayout(inflater.context)
    }

    /**
     * Every view that the ConstraintSet refers to gets a generated id, because connect works only
     * with ids. A size of 0 means match-constraints, so those views take their size from the
     * connections set below.
     */
    fun createLayout(ctx: Context): View {
        rootLayout = ConstraintLayout(ctx).apply {
            id = View.generateViewId()
            setBackgroundColor(ResourceUtils.getColor(ctx, R.color.hsColorBackground))
        }

        mSwipeRefreshLayout = SwipeRefreshLayout(ctx).apply {
            id = View.generateViewId()
            setColorSchemeResources(R.color.hsColorLightBlue, R.color.hsColorGreenLight, R.color.hsColorAccent)
            // Pull-to-refresh reloads the same way as the first load. The presenter is expected to
            // clear the spinner through hideRefreshing.
            setOnRefreshListener {
                mPresenter.loadBills()
            }
        }
        rv = RecyclerView(ctx).apply {
            layoutManager = LinearLayoutManager(ctx, RecyclerView.VERTICAL, false)
            clipToPadding = false
        }
        mSwipeRefreshLayout.addView(rv, LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.matchParent()))

        // Both dimensions are 0, so the constraints stretch the list from the top of the screen
        // down to the top of the bottom button bar.
        rootLayout.addView(mSwipeRefreshLayout, ConstraintLayout.LayoutParams(0, 0))

        emptyStateView = EmptyStateView(ctx).apply {
            id = View.generateViewId()
            setLogo(R.drawable.ic_credit_card_g)
            setDescription(ViewUtils.getString(this, R.string.billView_emptyState_text))
            // The empty state starts hidden. Only showError makes it visible.
            visibility = View.INVISIBLE
        }
        rootLayout.addView(emptyStateView, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT))

        btnAddBill = HSButton(ctx, R.attr.materialButtonOutlinedStyle, R.string.billView_add_button_title).apply {
            id = View.generateViewId()
            setOnClickListener { openAddBill() }
            this.visibility = View.INVISIBLE
            setTextColor(ResourceUtils.getColor(ctx, R.color.hsColorGreenLight))
            strokeColor = ColorStateList.valueOf(ResourceUtils.getColor(ctx, R.color.hsColorGreenLight))
        }
        rootLayout.addView(btnAddBill, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT))


        // This button has no generated id because it lives in the LinearLayout and no constraint
        // refers to it.
        btnAddBottom = HSButton(ctx, R.attr.materialButtonOutlinedStyle, R.string.billView_add_button_title).apply {
            setOnClickListener { openAddBill() }
            setTextColor(ResourceUtils.getColor(ctx, R.color.hsColorGreenLight))
            strokeColor = ColorStateList.valueOf(ResourceUtils.getColor(ctx, R.color.hsColorGreenLight))
        }

        llButtonContainer = LinearLayout(ctx).apply {
            id = View.generateViewId()
            setBackgroundColor(Color.WHITE)
            // The bottom bar stays invisible until showLoading shows it, which happens once bills
            // exist.
            this.visibility = View.INVISIBLE
            orientation = LinearLayout.VERTICAL
            addView(btnAddBottom, LinearLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(48)).apply {
                setMargins(ResourceUtils.dpToPx(16), ResourceUtils.dpToPx(12), ResourceUtils.dpToPx(16), ResourceUtils.dpToPx(12))
            })
        }

        shadow = View(ctx).apply {
            id = View.generateViewId()
            setBackgroundResource(R.drawable.shadow_up_4px)
        }
        rootLayout.addView(llButtonContainer, ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT))
        // The shadow is a 3dp strip, pinned directly above the button bar.
        rootLayout.addView(shadow, ConstraintLayout.LayoutParams(0, ResourceUtils.dpToPx(3)))

        // clone runs after every addView, so the set starts from all current children. applyTo
        // then replaces their constraints with these connections.
        val constraintSet = ConstraintSet().apply {
            clone(rootLayout)
            connect(llButtonContainer.id, ConstraintSet.LEFT, rootLayout.id, ConstraintSet.LEFT)
            connect(llButtonContainer.id, ConstraintSet.RIGHT, rootLayout.id, ConstraintSet.RIGHT)
            connect(llButtonContainer.id, ConstraintSet.BOTTOM, rootLayout.id, ConstraintSet.BOTTOM)
            connect(mSwipeRefreshLayout.id, ConstraintSet.TOP, rootLayout.id, ConstraintSet.TOP)
            connect(mSwipeRefreshLayout.id, ConstraintSet.LEFT, rootLayout.id, ConstraintSet.LEFT)
            connect(mSwipeRefreshLayout.id, ConstraintSet.RIGHT, rootLayout.id, ConstraintSet.RIGHT)
            connect(mSwipeRefreshLayout.id, ConstraintSet.BOTTOM, llButtonContainer.id, ConstraintSet.TOP)
            // Because all four sides of the empty state are connected to the parent, it is centred
            // vertically.
            connect(emptyStateView.id, ConstraintSet.TOP, rootLayout.id, ConstraintSet.TOP)
            connect(emptyStateView.id, ConstraintSet.LEFT, rootLayout.id, ConstraintSet.LEFT)
            connect(emptyStateView.id, ConstraintSet.RIGHT, rootLayout.id, ConstraintSet.RIGHT)
            connect(emptyStateView.id, ConstraintSet.BOTTOM, rootLayout.id, ConstraintSet.BOTTOM)
            // The centred add button sits just below the empty state, with 16dp side margins.
            connect(btnAddBill.id, ConstraintSet.TOP, emptyStateView.id, ConstraintSet.BOTTOM)
            connect(btnAddBill.id, ConstraintSet.LEFT, rootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            connect(btnAddBill.id, ConstraintSet.RIGHT, rootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
            connect(shadow.id, ConstraintSet.LEFT, rootLayout.id, ConstraintSet.LEFT)
            connect(shadow.id, ConstraintSet.RIGHT, rootLayout.id, ConstraintSet.RIGHT)
            connect(shadow.id, ConstraintSet.BOTTOM, llButtonContainer.id, ConstraintSet.TOP)
        }
        constraintSet.applyTo(rootLayout)

        return rootLayout
    }

    /**
     * The view is attached before the base class's onViewCreated runs, so the presenter already
     * has its view for any work that step starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mPresenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The adapter starts empty. Rows are filled only when the presenter calls showBills.
     */
    override fun initViews(view: View) {
        mAdapter = BillListAdapter(ArrayList(), view.context)

        rv.adapter = mAdapter

        mAdapter.setOnItemClickListener { _, bill ->
            openBillDetails(bill.savedBill)
        }

        // Removal needs confirmation first. If the fragment has no activity, nothing happens. On
        // confirm, the presenter's saveBill receives the adapter position and the saved bill.
        mAdapter.setOnRemoveClickListener { position, bill ->
            activity?.let { activity ->
                val dialog = ConfirmDialog(activity).apply {
                    setMessage(getString(R.string.remove_bill_description))
                    setButtonText(R.string.global_remove_button_title)
                    setListener(object : ConfirmDialog.ConfirmDialogListener {
                        override fun onConfirm() {
                            mPresenter.saveBill(position, bill.savedBill)
                        }
                    })
                }

                dialog.show()
            }
        }

        mPresenter.loadBills()
    }

    override fun showRefreshing() {
        // The change is posted rather than set directly, so it runs after any pending layout pass
        // on the refresh layout.
        mSwipeRefreshLayout.post { mSwipeRefreshLayout.isRefreshing = true }
    }

    override fun hideRefreshing() {
        mSwipeRefreshLayout.isRefreshing = false
    }

    /**
     * showBills reuses this as its "has bills" state: the empty state and its button are hidden,
     * and the bottom add bar is shown.
     */
    override fun showLoading() {
        ViewUtils.hide(emptyStateView)
        ViewUtils.hide(btnAddBill)
        ViewUtils.show(llButtonContainer)
    }

    /**
     * Groups always appear in a fixed order: utilities, then phone, then fines, whatever order the
     * input has. Within a group, types follow the order of the checks below. For example, input
     * [GAS a, WATER b, MOBILE c] becomes Header, Divider, b, a, GroupEnd, Header, Divider, c,
     * GroupEnd. A bill whose type matches none of the six listed values is never added.
     */
    override fun showBills(bills: ArrayList<SavedBill>) {
        val groupedBills = bills.groupBy { it.billType }

        items.clear()
        // An empty input goes to the same empty-state view as an error. The item list is still
        // cleared, and the adapter is still updated with an empty list.
        if (groupedBills.isEmpty())
            showError()
        else
            showLoading()

        // Each group is a header, a divider, its bills and a closing group end item
        if (groupedBills.containsKey(BillType.WATER.value) ||
            groupedBills.containsKey(BillType.ELECTRICITY.value) ||
            groupedBills.containsKey(BillType.GAS.value)
        ) {
            val headerModel = createHeaderModel(R.drawable.ic_ara, getString(R.string.water_gas_and_electricity))
            items.add(ViewItem.HeaderItem(headerModel))
            items.add(ViewItem.DividerItem)

            groupedBills[BillType.WATER.value]?.forEach {
                items.add(ViewItem.BillItem(createBillModel(it), it))
            }
            groupedBills[BillType.ELECTRICITY.value]?.forEach {
                items.add(ViewItem.BillItem(createBillModel(it), it))
            }
            groupedBills[BillType.GAS.value]?.forEach {
                items.add(ViewItem.BillItem(createBillModel(it), it))
            }
            items.add(ViewItem.GroupEndItem)
        }

        if (groupedBills.containsKey(BillType.MOBILE.value) || groupedBills.containsKey(BillType.LANDLINE.value)) {
            val headerModel = createHeaderModel(R.drawable.ic_phone, getString(R.string.telephone_and_mobile))

            items.add(ViewItem.HeaderItem(headerModel))
            items.add(ViewItem.DividerItem)
            groupedBills[BillType.MOBILE.value]?.forEach {
                items.add(ViewItem.BillItem(createBillModel(it), it))
            }
            groupedBills[BillType.LANDLINE.value]?.forEach {
                items.add(ViewItem.BillItem(createBillModel(it), it))
            }
            items.add(ViewItem.GroupEndItem)
        }

        if (groupedBills.containsKey(BillType.TICKET.value)) {
            val headerModel = createHeaderModel(R.drawable.ic_people, getString(R.string.fines))
            items.add(ViewItem.HeaderItem(headerModel))
            items.add(ViewItem.DividerItem)
            groupedBills[BillType.TICKET.value]?.forEach {
                // Fine rows override the grey icon tint that createBillModel sets.
                items.add(ViewItem.BillItem(createBillModel(it).apply { iconTint = R.color.hsColorAccent }, it))
            }
            items.add(ViewItem.GroupEndItem)
        }

        // The adapter always receives the whole rebuilt list, not a diff.
        mAdapter.updateItems(items)

    }

    /**
     * The second iconTint assignment replaces the first. The tint ends up as the resolved accent
     * color, or null when the fragment has no activity.
     */
    private fun createHeaderModel(iconRes: Int, title: String): InfoItem {
        return InfoItem().apply {
            viewType = 1
            iconType = 1
            gravity = 2
            this.icon = iconRes
            iconTint = R.color.hsColorAccent
            this.title = title
            titleFont = R.font.font_bold
            iconTint = activity?.let { ResourceUtils.getColor(it, R.color.hsColorAccent) }
        }
    }

    /**
     * The icon depends on the bill type and, for phone bills, the provider. An empty provider
     * string is passed when there is no phone info. The subtitle is the type's label and the bill
     * id joined as "label: id", for example "<label>: 12345". Colors resolve to null when no
     * activity is attached.
     */
    private fun createBillModel(model: SavedBill): InfoItem {
        return InfoItem().apply {
            viewType = 2
            iconType = 2
            padding = 1
            gravity = 2
            icon = BillType.getIcon(model.billType, model.info?.phone?.provider ?: "")
            titleColor = activity?.let { ResourceUtils.getColor(it, R.color.hsColorOnSurface) }
            backgroundRes = R.drawable.background_bordered
            hasTrailingIcon = true
            title = model.billTitle
            subtitle = String.format("%s: %s", getString(model.getTitleResourceId()), model.getBillId())
            titleFont = R.font.font_regular
            iconTint = activity?.let { ResourceUtils.getColor(it, R.color.hsColorGrey) }
            subtitleFont = R.font.font_regular
            endIconTint = activity?.let { ResourceUtils.getColor(it, R.color.hsColorNearlyBlack) }
        }
    }

    /**
     * This state is used both for presenter errors and, from showBills, for an empty bill list. It
     * shows the centred add button and hides the bottom bar.
     */
    override fun showError() {
        ViewUtils.show(btnAddBill)
        ViewUtils.show(emptyStateView)
        ViewUtils.hide(llButtonContainer)
    }

    /**
     * 101 matches the request code used in openAddBill. Only a successful add reloads the list. A
     * cancel leaves it unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 101 && resultCode == Activity.RESULT_OK)
            mPresenter.loadBills()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter is passed to the hosting activity when there is one. The safe call skips
        // this when getBaseActivity returns null.
        getBaseActivity()?.setPresenter(mPresenter)
    }

    override fun onDestroyView() {
        // The view is detached before the base teardown, so later presenter callbacks do not reach
        // views that have been destroyed.
        mPresenter.detachView()
        super.onDestroyView()
    }

    private fun openAddBill() {
        // requireActivity throws if the fragment is not attached. In practice this is called only
        // from button clicks.
        val intent = requireActivity().intentFor<AddBillActivity>()
        startActivityForResult(intent, 101)
    }

    /**
     * The bill type picks the target activity and the value of param_position. Water, electricity
     * and gas use 2, 1 and 0. Mobile and landline use 0 and 1. Fines use 1. A missing nested info
     * object sends an empty string as the id, phone number or barcode. Any other type starts
     * nothing.
     */
    private fun openBillDetails(data: SavedBill) {
        when (data.billType) {
            BillType.WATER.value -> {
                startActivity(
                    requireActivity().intentFor<BillUtilityActivity>()
                        .putExtra("param_position", 2)
                        .putExtra("bill_id", data.info?.water?.billId ?: "")
                )
            }
            BillType.ELECTRICITY.value -> {
                startActivity(
                    requireActivity().intentFor<BillUtilityActivity>()
                        .putExtra("param_position", 1)
                        .putExtra("bill_id", data.info?.electricity?.billId ?: "")
                )
            }
            BillType.GAS.value -> {
                startActivity(
                    requireActivity().intentFor<BillUtilityActivity>()
                        .putExtra("param_position", 0)
                        .putExtra("bill_id", data.info?.gas?.subscriptionCode ?: "")
                )
            }
            BillType.MOBILE.value -> {
                startActivity(
                    requireActivity().intentFor<BillPhoneActivity>()
                        .putExtra("param_position", 0)
                        .putExtra("param_phone", data.info?.phone?.phoneNumber ?: "")
                )
            }
            BillType.LANDLINE.value -> {
                startActivity(
                    requireActivity().intentFor<BillPhoneActivity>()
                        .putExtra("param_position", 1)
                        .putExtra("param_phone", data.info?.landline?.phoneNumber ?: "")
                )
            }
            BillType.TICKET.value -> {
                startActivity(
                    requireActivity().intentFor<BillFinesActivity>()
                        .putExtra("param_position", 1)
                        .putExtra("param_barcode", data.info?.ticket?.carCardNumber ?: "")
                )
            }
        }

    }

    /**
     * These are the row kinds that showBills produces for the adapter. DividerItem and
     * GroupEndItem are singletons with no data. A BillItem keeps its SavedBill so that click and
     * remove handlers can reach it.
     */
    sealed class ViewItem {
        class HeaderItem(val itemViewModel: InfoItem) : ViewItem()
        class BillItem(val itemViewModel: InfoItem, val savedBill: SavedBill) : ViewItem()
        object GroupEndItem : ViewItem()
        object DividerItem : ViewItem()
    }

    /**
     * This row container wraps a single ListItemView on a white, vertical layout with 8dp padding
     * on two sides.
     */
    class BillItemView(context: Context) : LinearLayout(context) {
        private val listItemView: ListItemView

        init {
            orientation = VERTICAL
            ViewUtils.setPaddingDp(this, 8, 8, 0, 0)
            setBackgroundColor(Color.WHITE)

            listItemView = ListItemView(context)
            addView(listItemView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        }


        fun bind(itemModel: InfoItem) {
            listItemView.setItem(itemModel)
        }

        /**
         * The click effect is applied only when the row becomes clickable. Passing false sets
         * clickable to false but does not touch any effect already applied.
         */
        fun setIsClickable(isClickable: Boolean) {
            listItemView.isClickable = isClickable
            if (isClickable)
                ViewUtils.applyClickEffect(listItemView)
        }

        fun setOnItemClickListener(onClickListener: () -> Unit) {
            listItemView.setOnClickListener { onClickListener.invoke() }
        }

        /**
         * Removal is wired to the ListItemView's left-icon callback. Each call replaces the
         * listener that was set before.
         */
        fun setOnRemoveClickListener(onClickListener: () -> Unit) {
            listItemView.mLeftIconClickListener = object : ListItemView.LeftIconClickListener {
                override fun onLeftIconClick() {
                    onClickListener.invoke()
                }
            }
        }
    }
}
