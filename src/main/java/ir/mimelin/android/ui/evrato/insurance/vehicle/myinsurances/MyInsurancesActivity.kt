/*
 * Shows the signed-in user's vehicle insurances as a list, built entirely in code, and opens
 * receipt dialogs and payment flows for the tapped row. onCreate builds the view tree, attaches
 * the presenter and calls setListeners, which starts the first loadInsurances. The presenter
 * reports back through the MyInsurancesView methods that this activity implements: list data,
 * loading and refresh state, and the two receipt kinds. Row taps and payment-button taps go from
 * InsuranceViewHolder to the activity's private onRootClick and onPaymentClick, which check the
 * item's isInsureTypeThirty and isInsureTypeTen flags to pick a presenter call. The lateinit views
 * are set only in createLayout, so createLayout must run before any other method touches them.
 */
package ir.mimelin.android.ui.evrato.insurance.vehicle.myinsurances

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import ir.mimelin.android.R
import app.insurance.body.model.BodyReceiptInfo
import app.insurance.model2.MyInsuranceItem
import app.insurance.model2.ReceiptInfo
import app.model.transaction.BodyInsuranceRequest
import app.model.transaction.InsuranceRequest
import app.model.transaction.ThirdPartyInsuranceRequest
import ir.mimelin.android.helper.DividerDecoration
import ir.mimelin.android.helper.LayoutHelper
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.dialog.DetailsDialog
import ir.mimelin.android.ui.dialog.item.DialogItem
import ir.mimelin.android.utils.PriceFormatter
import ir.mimelin.android.utils.ResourceUtils.dpToPx as dp
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.utils.drawable
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.utils.show
import ir.mimelin.android.utils.statusBarHeight
import ir.mimelin.android.utils.toBoldSpannable
import ir.mimelin.android.widget.CustomToolbar
import ir.mimelin.android.widget.EmptyStateView
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import org.jetbrains.anko.padding
import javax.inject.Inject

class MyInsurancesActivity : BaseActivity(), MyInsurancesView {
    /**
     * Created lazily on first access, which is the adapter assignment inside createLayout. It owns
     * its own empty ArrayList, and setItems copies rows into that list rather than keeping the
     * caller's list.
     */
    private val adapter: InsuranceAdapter by lazy { InsuranceAdapter(ArrayList(), this) }
    /**
     * First read in onCreate at attachView. Reading it before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var presenter: MyInsurancesPresenter<MyInsurancesView>
    /**
     * All five views are assigned only inside createLayout. A call that reads one of them before
     * setContentView(createLayout()) throws UninitializedPropertyAccessException.
     */
    private lateinit var mRootLayout: FrameLayout
    private lateinit var mRefreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mToolbar: CustomToolbar
    private lateinit var mEmptyStateView: EmptyStateView

    /**
     * An empty result clears the adapter's rows and shows the empty-state view. A non-empty
     * result hides the empty-state view and replaces all rows.
     */
    override fun showInsurances(insurances: ArrayList<MyInsuranceItem>) {
        if (insurances.isEmpty()) {
            adapter.setItems(insurances)
            mEmptyStateView.show()
        } else {
            mEmptyStateView.hide()
            adapter.setItems(insurances)
        }
    }

    /**
     * Builds a non-cancelable DetailsDialog with eight rows: number, provider, type, final price,
     * request date, duration, cover and status. On confirm, it turns the captured item and receipt
     * into a ThirdPartyInsuranceRequest and hands that request to presenter.showThirdParty.
     */
    override fun showThirdPartyReceipt(
        insuranceItem: MyInsuranceItem,
        receiptInfo: ReceiptInfo
    ) {
        DetailsDialog(this).apply {
            setCancelable(false)
            // The title is the receipt label, one space, then insureType, for example "<label> X"
            // when insureType is "X".
            setTitle(getString(R.string.evrato_insurance_receipt_title_receipt) + " " + insuranceItem.insureType)
            setOnConfirmListener(object : DetailsDialog.OnConfirmListener {
                override fun onConfirm() {
                    presenter.showThirdParty(
                        ThirdPartyInsuranceRequest().apply {
                            // coverage takes the receipt id, not an amount.
                            coverage = insuranceItem.receiptId
                            provider = insuranceItem
                            thirdPartyInsurance = receiptInfo
                            setRequest(this)
                        }
                    )
                }
            })
            addItem(
                DialogItem(
                    title = getString(R.string.evrato_insurance_receipt_key_number),
                    value = insuranceItem.receiptId.toString()
                )
            )
            addItem(
                DialogItem(
                    title = getString(R.string.evrato_insurance_receipt_key_provider),
                    value = insuranceItem.insureCompanyName,
                    iconUrl = insuranceItem.companyIconUrl,
                    font = R.font.rb_bold
                )
            )
            addItem(
                DialogItem(
                    title = getString(R.string.evrato_insurance_receipt_key_type),
                    value = insuranceItem.titlex
                )
            )
            // The price is shown as its raw toString, made bold. PriceFormatter is not used here,
            // so 1250000 appears as "1250000".
            addItem(
                DialogItem(
                    title = getString(R.string.evrato_insurance_receipt_key_final_price),
                    spannableValue = receiptInfo.finalPriceToman.toString()
                        .toBoldSpannable(),
                    isSpannable = true
                )
            )
            addItem(
                DialogItem(
                    title = getString(R.string.evrato_insurance_receipt_key_request_date),
                    value = receiptInfo.persianRequestDate
                )
            )
            // details is nullable. When it is null, a null value is passed for this row.
            addItem(
                DialogItem(
                    title = getString(R.string.evrato_insurance_receipt_key_duration),
                    value = receiptInfo.details?.durationTitle
                )
            )
            // The safe-call chain gives a null spannable when either details or coverToman is
            // null.
            addItem(
                DialogItem(
                    title = getString(R.string.evrato_insurance_receipt_key_cover),
                    spannableValue = receiptInfo.details?.coverToman?.toString()?.toBoldSpannable(),
                    isSpannable = true
                )
            )
            // isExtended true picks the successful text. Anything else picks the waiting text.
            addItem(
                DialogItem(
                    title = getString(R.string.evrato_insurance_receipt_key_status),
                    value = getString(if (receiptInfo.isExtended) R.string.evrato_insurance_receipt_status_successful else R.string.evrato_insurance_receipt_status_waiting)
                )
            )
            // setPaymentEnabled is called only when canContinuePayment is true. Otherwise the
            // dialog keeps its own default.
            if (insuranceItem.canContinuePayment) {
                setPaymentEnabled(true)
            }
            // show is called only after every row is added, so the dialog opens already complete.
            show()
        }
    }

    /**
     * Same shape as the third-party receipt, with three differences: there is no receipt-number
     * row, and car price and accessory price replace duration and cover. Confirm builds a
     * BodyInsuranceRequest and passes it to presenter.showRequestBody.
     */
    override fun showBodyInsuranceReceipt(
        insuranceItem: MyInsuranceItem,
        receiptInfo: BodyReceiptInfo
    ) {
        DetailsDialog(this).apply {
            setCancelable(false)
            setTitle(
                getString(R.string.evrato_insurance_receipt_title_receipt) + " " + insuranceItem.insureType
            )
            setOnConfirmListener(object : DetailsDialog.OnConfirmListener {
                override fun onConfirm() {
                    presenter.showRequestBody(
                        BodyInsuranceRequest().apply {
                            coverage = insuranceItem.receiptId
                            provider = insuranceItem
                            bodyInsurance = receiptInfo
                            setRequest(this)
                        }
                    )
                }
            })
            addItem(
                DialogItem(
                    title = getString(R.string.evrato_insurance_receipt_key_provider),
                    value = insuranceItem.insureCompanyName,
                    iconUrl = insuranceItem.companyIconUrl,
                    font = R.font.rb_bold
                )
            )
            addItem(
                DialogItem(
                    title = getString(R.string.evrato_insurance_receipt_key_type),
                    value = insuranceItem.titlex
                )
            )
            addItem(
                DialogItem(
                    title = getString(R.string.evrato_insurance_receipt_key_final_price),
                    spannableValue = receiptInfo.finalPriceToman.toString()
                        .toBoldSpannable(),
                    isSpannable = true
                )
            )
            addItem(
                DialogItem(
                    title = getString(R.string.evrato_insurance_receipt_key_request_date),
                    value = receiptInfo.persianRequestDate
                )
            )
            // details or carPriceToman being null makes this row's spannable null. The accessory
            // row below handles nulls the same way.
            addItem(
                DialogItem(
                    title = getString(R.string.evrato_insurance_receipt_key_car_price),
                    spannableValue = receiptInfo.details?.carPriceToman?.toString()?.toBoldSpannable(),
                    isSpannable = true
                )
            )
            addItem(
                DialogItem(
                    title = getString(R.string.evrato_insurance_receipt_key_accessory_price),
                    spannableValue = receiptInfo.details?.accessoryPriceToman?.toString()
                        ?.toBoldSpannable(),
                    isSpannable = true
                )
            )
            // Here the status text is chosen by hasInstallment: true gives the successful text,
            // false gives the waiting text.
            addItem(
                DialogItem(
                    title = getString(R.string.evrato_insurance_receipt_key_status),
                    value = getString(if (receiptInfo.hasInstallment) R.string.evrato_insurance_receipt_status_successful else R.string.evrato_insurance_receipt_status_waiting)
                )
            )
            if (insuranceItem.canContinuePayment) {
                setPaymentEnabled(true)
            }
            show()
        }
    }

    /**
     * Stacks the children in one FrameLayout, where later children draw on top: toolbar, refresh
     * layout holding the list, the shadow strip, then the empty-state view. The toolbar's height,
     * the list's topMargin and the shadow's topMargin all use statusBarHeight. That puts the list
     * and the shadow directly under the toolbar.
     */
    private fun createLayout(): View {
        mRootLayout = FrameLayout(this).apply {
            setBackgroundColor(getColorCompat(R.color.colorStone))

            // Inside the FrameLayout's apply, `context` is the FrameLayout's context, which is
            // this activity.
            mToolbar = CustomToolbar(context)
            mToolbar.setTitle(R.string.evrato_my_insurances_page_title)
            mToolbar.setIcon(R.drawable.ic_back)
            mToolbar.setBackgroundColor(getColorCompat(R.color.colorPrimary))

            mRecyclerView = RecyclerView(context).apply {
                // With clipToPadding off, rows still scroll through the 64dp padding instead of
                // being cut at its edge.
                clipToPadding = false
                // Anko's padding setter applies 64dp to all four sides.
                padding = dp(64)
                layoutManager = LinearLayoutManager(
                    this.context,
                    LinearLayoutManager.VERTICAL,
                    false
                )

                addItemDecoration(DividerDecoration(this.context, 0f))
                // The qualifier is required. Inside RecyclerView.apply, a bare `adapter` is the
                // RecyclerView's own property. This line also triggers the lazy creation of the
                // activity's adapter.
                adapter = this@MyInsurancesActivity.adapter
                setBackgroundColor(Color.WHITE)
            }
            mRefreshLayout = SwipeRefreshLayout(context).apply {
                setColorSchemeResources(R.color.colorAccent, R.color.colorPrimaryDark, R.color.colorBlue)
                // The RecyclerView is the refresh layout's only child, so it is the view whose
                // pull-down starts a refresh.
                addView(mRecyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            addView(
                mToolbar,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.statusBarHeight).apply {
                    gravity = Gravity.TOP
                }
            )
            addView(
                mRefreshLayout,
                LayoutHelper.createFrame(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                    // This margin keeps the list from starting under the toolbar.
                    topMargin = context.statusBarHeight
                }
            )

            // Shadow below the toolbar
            addView(
                View(context).apply {
                    setBackgroundResource(R.drawable.gradient_to_bottom)
                },
                LayoutHelper.createFrame(LayoutHelper.matchParent(), 3f).apply {
                    // This margin places the shadow's top edge where the toolbar ends.
                    topMargin = context.statusBarHeight
                }
            )

            mEmptyStateView = EmptyStateView(context).apply {
                setLogo(R.drawable.pic_no_advs)
                setDescription(getString(R.string.evrato_common_error_empty))
                // INVISIBLE, not GONE, so the view keeps its measured space. showInsurances
                // decides when it appears.
                visibility = View.INVISIBLE
            }
            // Added last, so when visible it draws above the list, centered in the root.
            addView(
                mEmptyStateView,
                LayoutHelper.createFrame(LayoutHelper.matchParent(), LayoutHelper.wrapContent(), Gravity.CENTER)
            )
        }
        return mRootLayout
    }

    /**
     * Wires the back icon and pull-to-refresh, then requests the first load. It reads mToolbar and
     * mRefreshLayout, so it needs createLayout to have run. It also needs the presenter attached
     * so that the presenter's responses reach this view.
     */
    fun setListeners() {
        mToolbar.apply {
            setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
                override fun onActionClick() {
                    onBackPressed()
                }
            })
        }

        // Pull-to-refresh and the initial load both go through the same loadInsurances entry.
        mRefreshLayout.setOnRefreshListener { presenter.loadInsurances() }

        presenter.loadInsurances()
    }

    /**
     * Maps the flag onto BaseActivity's showLoading and hideLoading.
     */
    override fun setLoading(isLoading: Boolean) {
        when (isLoading) {
            true -> showLoading()
            false -> hideLoading()
        }
    }

    override fun showRefreshing(isRefreshing: Boolean) {
        when (isRefreshing) {
            // true is posted to the view's message queue, so it takes effect after the current
            // pass. false is applied at once.
            true -> mRefreshLayout.post { mRefreshLayout.isRefreshing = true }
            false -> mRefreshLayout.isRefreshing = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters. The layout must exist before setListeners reads the lateinit views.
        // attachView must come before setListeners, because setListeners already calls
        // loadInsurances.
        setContentView(createLayout())
        presenter.attachView(this)
        setPresenter(presenter)
        setListeners()
    }

    override fun onDestroy() {
        // The view is detached before BaseActivity runs its own teardown.
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * A list row built in code. A 24dp icon is anchored top-right, with the type and subtitle
     * stacked to its left. Status and time are pinned to the left edge. The waiting text and
     * payment button span the row below the subtitle, and both stay hidden until
     * setHasWaitingPayment(true).
     */
    class InsuranceItemView(context: Context) : ConstraintLayout(context) {
        private val iconView: ImageView
        private val typeView: HSTextView
        private val subtitleView: HSTextView
        private val statusView: HSTextView
        private val timeView: HSTextView
        private val waitingView: HSTextView
        private val paymentButton: HSButton

        init {
            // ConstraintSet connects views by id, so the row and each child get a generated id.
            // The row's own id is the parent target in the connect calls below.
            id = View.generateViewId()
            // RecyclerView.LayoutParams are used because the row is attached directly as a
            // RecyclerView item.
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setBackgroundColor(Color.WHITE)
            ViewUtils.applyClickEffect(this)

            iconView = ImageView(context).apply {
                id = View.generateViewId()
                setScaleType(ImageView.ScaleType.CENTER_INSIDE)
                setColorFilter(context.getColorCompat(R.color.colorBlue))
            }
            typeView = HSTextView(
                this@InsuranceItemView.context, R.font.rb_regular, 14.0f, R.color.colorCoal
            )
            subtitleView = HSTextView(
                this@InsuranceItemView.context, R.font.rb_medium, 12.0f, R.color.colorSilver
            )
            statusView = HSTextView(
                this@InsuranceItemView.context, R.font.rb_bold, 14.0f, R.color.colorGreen
            )
            timeView = HSTextView(
                this@InsuranceItemView.context, R.font.rb_medium, 12.0f, R.color.colorSilver
            )
            waitingView = HSTextView(
                this@InsuranceItemView.context, R.font.rb_medium, 14.0f, R.color.colorFail
            ).apply {
                setRightDrawable(R.drawable.ic_connect_warning)
            }
            paymentButton = HSButton(context, R.attr.primaryButtonStyle, R.string.complete_payment).apply {
                setBackColor(R.color.colorAccent)
            }
            waitingView.hide()
            paymentButton.hide()

            addView(iconView, ConstraintLayout.LayoutParams(dp(24), dp(24)))
            // A width of 0 is match-constraint in ConstraintLayout, so these widths come from
            // their left and right connections.
            addView(subtitleView, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(typeView, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(timeView, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(statusView, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(waitingView, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
            addView(paymentButton, ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT))
            // clone copies the current children's params, which is why it runs after every
            // addView. applyTo writes the edited constraints back to the row.
            ConstraintSet().apply {
                clone(this@InsuranceItemView)

                // Inside ConstraintSet.apply, the bare id resolves to the row's own id, so these
                // calls attach to the parent's edges.
                connect(iconView.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, dp(16))
                connect(iconView.id, ConstraintSet.TOP, id, ConstraintSet.TOP, dp(16))

                // The type text is top-aligned with the icon and sits 16dp to the icon's left.
                connect(typeView.id, ConstraintSet.TOP, iconView.id, ConstraintSet.TOP, 0)
                connect(typeView.id, ConstraintSet.RIGHT, iconView.id, ConstraintSet.LEFT, dp(16))

                connect(subtitleView.id, ConstraintSet.RIGHT, typeView.id, ConstraintSet.RIGHT, 0)
                connect(subtitleView.id, ConstraintSet.TOP, typeView.id, ConstraintSet.BOTTOM, dp(6))

                // Status shares the icon's top line, at the opposite edge. Time sits 12dp below
                // status.
                connect(statusView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, dp(16))
                connect(statusView.id, ConstraintSet.TOP, iconView.id, ConstraintSet.TOP, 0)

                connect(timeView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, dp(16))
                connect(timeView.id, ConstraintSet.TOP, statusView.id, ConstraintSet.BOTTOM, dp(12))

                // Connected to both parent edges with width 0, so it fills the row minus 16dp on
                // each side, 8dp below the subtitle.
                connect(waitingView.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, dp(16))
                connect(waitingView.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, dp(16))
                connect(waitingView.id, ConstraintSet.TOP, subtitleView.id, ConstraintSet.BOTTOM, dp(8))

                connect(paymentButton.id, ConstraintSet.RIGHT, id, ConstraintSet.RIGHT, dp(16))
                connect(paymentButton.id, ConstraintSet.LEFT, id, ConstraintSet.LEFT, dp(16))
                connect(paymentButton.id, ConstraintSet.TOP, waitingView.id, ConstraintSet.BOTTOM, dp(8))

                applyTo(this@InsuranceItemView)
            }
        }

        fun setOnPaymentButtonClickListener(function: () -> Unit) {
            paymentButton.setOnClickListener(
                PaymentClickListener(
                    function
                )
            )
        }

        /**
         * false empties the waiting text and hides both the text and the button. true shows both
         * and sets the text. The default "" only matters when false is passed, and that branch
         * clears the text anyway.
         */
        fun setHasWaitingPayment(hasWaitingPayment: Boolean, text: String = "") {
            when (hasWaitingPayment) {
                false -> {
                    waitingView.text = ""
                    waitingView.hide()
                    paymentButton.hide()
                }
                true -> {
                    waitingView.show()
                    paymentButton.show()
                    waitingView.text = text
                }
            }
        }

        /**
         * Null strings are set directly as the text. iconRes is resolved through the context's
         * drawable helper.
         */
        fun bindData(
            subtitle: String?,
            type: String?,
            time: String?,
            status: String?,
            iconRes: Int
        ) {
            this.subtitleView.text = subtitle
            this.typeView.text = type
            this.timeView.text = time
            this.statusView.text = status
            this.iconView.setImageDrawable(context.drawable(iconRes))
        }

        fun setOnRootClickListener(function: () -> Unit) {
            setOnClickListener(
                RootClickListener(
                    function
                )
            )
        }

        /**
         * Both listener classes adapt a Kotlin lambda to View.OnClickListener and ignore the
         * clicked view.
         */
        private class PaymentClickListener(private val listener: () -> Unit) :
            View.OnClickListener {
            override fun onClick(view: View?) {
                listener()
            }
        }

        private class RootClickListener(private val listener: () -> Unit) : View.OnClickListener {
            override fun onClick(view: View?) {
                listener()
            }
        }
    }

    /**
     * An inner class, so its holders can call the activity's private onRootClick and
     * onPaymentClick. It never holds the list passed to setItems, only its own copy.
     */
    inner class InsuranceAdapter(
        private val items: ArrayList<MyInsuranceItem>,
        private val context: Context
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = items.size

        /**
         * Each bind sets all five fields and then the waiting state. Holders are recycled, so both
         * branches must reset the waiting views; otherwise a reused row would keep the previous
         * row's text and button.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as InsuranceViewHolder).view.bindData(
                items[position].titlex,
                items[position].insureType,
                items[position].persianRequestDate,
                items[position].stateTitle,
                items[position].iconResId
            )
            // toLongOrNull turns "150000" into 150000L, while a null or non-numeric amount gives
            // null to PriceFormatter.format.
            if (items[position].hasWaitingTransaction) {
                holder.view.setHasWaitingPayment(
                    items[position].hasWaitingTransaction,
                    context.getString(
                        R.string.my_insurances_waiting_payment_description,
                        PriceFormatter.format(items[position].waitingTransactionAmountToman?.toLongOrNull())
                    )
                )
            } else {
                // A text argument is still built here, but setHasWaitingPayment with false ignores
                // it and clears the text.
                holder.view.setHasWaitingPayment(
                    false,
                    context.getString(
                        R.string.my_insurances_waiting_payment_description,
                        items[position]
                    )
                )
            }
        }

        /**
         * viewType is ignored. Every row uses the same InsuranceItemView.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            InsuranceViewHolder(
                InsuranceItemView(
                    context
                )
            )

        /**
         * Clears the list, then copies the new rows in. notifyDataSetChanged rebinds every visible
         * row.
         */
        fun setItems(data: ArrayList<MyInsuranceItem>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        /**
         * Reads the current list directly. A position outside 0 until size throws
         * IndexOutOfBoundsException.
         */
        fun getItem(position: Int): MyInsuranceItem = items[position]

        inner class InsuranceViewHolder(val view: InsuranceItemView) :
            RecyclerView.ViewHolder(view) {
            /**
             * The listeners are set once per holder and read adapterPosition at click time, so a
             * recycled holder reports its current row. NO_POSITION (-1), for example while an
             * update is still pending, is dropped.
             */
            init {
                view.setOnPaymentButtonClickListener {
                    if (adapterPosition != RecyclerView.NO_POSITION) onPaymentClick(adapterPosition)
                }
                view.setOnRootClickListener {
                    if (adapterPosition != RecyclerView.NO_POSITION) onRootClick(adapterPosition)
                }
            }
        }
    }

    /**
     * The two flags are checked independently. If both are true, both receipts load; if neither is
     * true, the tap does nothing.
     */
    private fun onRootClick(position: Int) {
        val insuranceItem = adapter.getItem(position)
        if (insuranceItem.isInsureTypeThirty)
            presenter.loadThirdPartyReceipt(insuranceItem)
        if (insuranceItem.isInsureTypeTen)
            presenter.loadBodyReceipt(insuranceItem)
    }

    /**
     * isInsureTypeTen goes to showInsurancePayment and isInsureTypeThirty to showInsuranceResult.
     * Each path builds a fresh InsuranceRequest whose coverage is the item's receiptId, and
     * calls setRequest before handing it to the presenter.
     */
    private fun onPaymentClick(position: Int) {
        // The same independent checks apply: both presenter calls run if both flags are true. Here
        // setRequest resolves to the activity's own member, since no other receiver is in scope.
        val insuranceItem = adapter.getItem(position)
        if (insuranceItem.isInsureTypeTen) {
            val request = InsuranceRequest()
            request.coverage = insuranceItem.receiptId
            setRequest(request)
            presenter.showInsurancePayment(
                request,
                insuranceItem
            )
        }
        if (insuranceItem.isInsureTypeThirty) {
            val request = InsuranceRequest()
            request.coverage = insuranceItem.receiptId
            setRequest(request)
            presenter.showInsuranceResult(
                request,
                insuranceItem
            )
        }
    }
}
