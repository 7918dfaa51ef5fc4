/*
 * Builds a screen of current insurance requests entirely in code: a toolbar, a pull-to-refresh
 * list, a toolbar shadow and an empty-state message stacked in one FrameLayout. onCreate builds
 * the views, attaches the activity to the injected presenter, then wires listeners and asks for
 * the list, so the views exist before any presenter callback can reach them. The list comes back
 * through showInsurances, which either refills the adapter or shows the empty state. Tapping a row
 * opens a details dialog for that request. Each row is an InsuranceItemView whose children are
 * placed with a ConstraintSet.
 */
package ir.mimelin.android.ui.evrato.insurance.dana.currentinsurances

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
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.LEFT
import androidx.constraintlayout.widget.ConstraintSet.RIGHT
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.insurance.general.model.InsuranceRequest
import ir.mimelin.android.ui.dialog.DetailsDialog
import ir.mimelin.android.ui.dialog.item.DialogItem
import app.enums.InsuranceType
import app.insurance.dana.InsurancePresenter
import app.insurance.dana.InsuranceView
import app.utils.DateUtils
import ir.mimelin.android.utils.dp
import ir.mimelin.android.utils.drawable
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.utils.show
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.utils.statusBarHeight
import ir.mimelin.android.helper.DividerDecoration
import ir.mimelin.android.helper.LayoutHelper
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.widget.CustomToolbar
import ir.mimelin.android.widget.EmptyStateView
import ir.mimelin.android.widget.HSTextView
import javax.inject.Inject
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class CurrentInsuranceActivity : BaseActivity(), InsuranceView {

    /**
     * Every view field is lateinit and assigned only in createLayout, so showLoading, hideLoading,
     * showInsurances and setupListeners must not run before onCreate has set the content view.
     */
    private lateinit var mRootLayout: FrameLayout
    private lateinit var mRefreshLayout: SwipeRefreshLayout
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mToolbar: CustomToolbar
    private lateinit var mEmptyStateView: EmptyStateView

    /**
     * Injected before onCreate uses it, attached to this activity in onCreate and detached in
     * onDestroy.
     */
    @Inject
    lateinit var presenter: InsurancePresenter<InsuranceView>

    override fun showLoading() {
        // The flag is set inside post, so it takes effect when the queued runnable runs, not
        // during this call.
        mRefreshLayout.post { mRefreshLayout.isRefreshing = true }
    }

    /**
     * Lazy, so one instance is created on first access in createLayout and then shared by the
     * list, the click handler and showInsurances; its backing list starts empty.
     */
    private val adapter: InsuranceAdapter by lazy {
        InsuranceAdapter(arrayListOf(), this)
    }

    private fun createLayout(): View {

        // Children are added as toolbar, refresh layout, shadow, empty state, and later
        // FrameLayout children draw on top, so the shadow overlaps the list's top edge and the
        // empty state covers the whole screen when visible.
        val layout = FrameLayout(this).apply {
            setBackgroundColor(getColorCompat(R.color.colorTextFieldGray))

            mToolbar = CustomToolbar(context)
            mToolbar.setTitle(R.string.current_insurance_)
            mToolbar.setIcon(R.drawable.ic_menu_back)
            mToolbar.setBackgroundColor(getColorCompat(R.color.colorPrimary))

            mRecyclerView = RecyclerView(context).apply {
                clipToPadding = false
                // With clipToPadding off, rows scroll through the 64dp bands at top and bottom,
                // while the first and last rows still rest 64dp in from the edges.
                verticalPadding = 64.dp
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                addItemDecoration(DividerDecoration(context, 0f))
                // Inside apply a bare adapter would mean the RecyclerView's own property, so the
                // labelled this selects the activity's lazy adapter.
                adapter = this@CurrentInsuranceActivity.adapter
                setBackgroundColor(Color.WHITE)
            }

            mRefreshLayout = SwipeRefreshLayout(context).apply {
                setColorSchemeResources(R.color.colorAccent, R.color.colorHighlight, R.color.colorIcon)
                addView(mRecyclerView, ViewGroup.LayoutParams(matchParent, matchParent))
            }

            // The toolbar's height is context.statusBarHeight, and the refresh layout and shadow
            // below use that same value as their top margin, so both start exactly at the
            // toolbar's bottom edge.
            addView(mToolbar, FrameLayout.LayoutParams(matchParent, context.statusBarHeight).apply {
                gravity = Gravity.TOP
            })

            addView(mRefreshLayout, LayoutHelper.createFrame(LayoutHelper.matchParent(), LayoutHelper.matchParent()).apply {
                topMargin = context.statusBarHeight
            })

            // shadow below the toolbar
            addView(View(context).apply {
                setBackgroundResource(R.drawable.toolbar_shadow)
            }, LayoutHelper.createFrame(LayoutHelper.matchParent(), 3f).apply {
                topMargin = context.statusBarHeight
            })

            mEmptyStateView = EmptyStateView(context).apply {
                setLogo(R.drawable.ic_security)
                setDescription(getString(R.string.no_current_insurances))
                // INVISIBLE hides the view but keeps its layout space; it stays hidden until
                // showInsurances gets an empty list.
                visibility = View.INVISIBLE
            }
            addView(mEmptyStateView, LayoutHelper.createFrame(LayoutHelper.matchParent(), LayoutHelper.matchParent(), Gravity.CENTER))
        }
        mRootLayout = layout
        return mRootLayout
    }

    private fun setupListeners() {

        // The tapped position indexes the adapter's own list directly, so it assumes the shown
        // rows still match the adapter's items.
        ViewUtils.setOnItemClickListener(mRecyclerView) { _, position ->
            adapter.getItem(position).let { request ->
                DetailsDialog(this).apply {
                    darkTheme = true
                    firstImage = request.image
                    setTitle(getString(R.string.insurance_details))
                    // Every dialog value goes through a safe call, so a missing insuranceInfo,
                    // personInfo or vehicleInfo gives a null value instead of a crash; getTitle
                    // may also receive a null type.
                    addItem(DialogItem(getString(R.string.type_), value = InsuranceType.getTitle(request.insuranceInfo?.type)))
                    addItem(DialogItem(getString(R.string.desc_), value = request.insuranceInfo?.description))
                    addItem(DialogItem(getString(R.string.name_), value = request.personInfo?.name))
                    addItem(DialogItem(getString(R.string.last_name_), value = request.personInfo?.lastName))
                    addItem(DialogItem(getString(R.string.insCode_), value = request.personInfo?.insuranceCode))
                    addItem(DialogItem(getString(R.string.natCode_), value = request.personInfo?.nationalCode))
                    addItem(DialogItem(getString(R.string.city_), value = request.vehicleInfo?.city))
                    addItem(DialogItem(getString(R.string.address_), value = request.vehicleInfo?.address))
                    addItem(DialogItem(getString(R.string.plaque_), value = request.vehicleInfo?.plaque))
                    addItem(DialogItem(getString(R.string.vinCode_), value = request.vehicleInfo?.vinCode))
                    addItem(DialogItem(getString(R.string.telephone_), value = DateUtils.formatDate(request.time)))
                }.show()
            }
        }

        mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
            override fun onActionClick() {
                // The toolbar's back icon behaves the same as the system back action.
                onBackPressed()
            }
        })

        mRefreshLayout.setOnRefreshListener {
            // Each pull reloads the whole list through the presenter; the spinner is turned off
            // only by hideLoading.
            presenter.loadInsuranceList()
        }

        // The first load runs last in setup, after attachView in onCreate, so the presenter
        // already has a view to report to.
        presenter.loadInsuranceList()
    }

    override fun hideLoading() {
        mRefreshLayout.isRefreshing = false
    }

    /**
     * Order matters: createLayout assigns the lateinit views, attachView links the presenter, and
     * only then does setupListeners start the first load.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(createLayout())

        presenter.attachView(this)
        setPresenter(presenter)

        setupListeners()
    }

    public override fun onDestroy() {
        // The presenter is detached before super.onDestroy, so it stops pointing at this activity
        // before the activity is torn down.
        presenter.detachView()
        super.onDestroy()
    }

    override fun showInsurances(currentRequests: ArrayList<InsuranceRequest>) {
        // An empty result clears the old rows and shows the empty state; a non-empty one hides the
        // empty state and replaces every row.
        if (currentRequests.isEmpty()) {
            adapter.clear()
            mEmptyStateView.show()
        } else {
            mEmptyStateView.visibility = View.INVISIBLE
            adapter.clear()
            adapter.update(currentRequests)
        }
    }

    /**
     * The adapter keeps and changes its own list; the activity passes a fresh empty list and
     * changes it only through update and clear.
     */
    class InsuranceAdapter(private val items: ArrayList<InsuranceRequest>, private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        fun getItem(position: Int): InsuranceRequest = items[position]

        override fun getItemCount(): Int = items.size

        /**
         * Missing fields fall back before binding: no name shows as an empty string, no type title
         * or description shows as "-", and a missing type passes an empty string to getIcon.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as InsuranceViewHolder).row.bind(
                    items[position].personInfo?.name ?: "",
                    InsuranceType.getTitle(items[position].insuranceInfo?.type) ?: "-",
                    DateUtils.formatDate(items[position].time),
                    items[position].insuranceInfo?.description ?: "-",
                    InsuranceType.getIcon(items[position].insuranceInfo?.type ?: "")
            )
        }

        /**
         * There is a single view type, and rows are built with the adapter's constructor context,
         * not the parent's.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                InsuranceViewHolder(InsuranceItemView(context))

        /**
         * The contents are replaced in place: elements are copied from data into items, and then
         * every row is rebound.
         */
        fun update(data: ArrayList<InsuranceRequest>) {
            items.apply {
                clear()
                addAll(data)
            }
            notifyDataSetChanged()
        }

        fun clear() {
            items.clear()
            notifyDataSetChanged()
        }

        /**
         * row keeps the view as an InsuranceItemView, so onBindViewHolder can call bind after
         * casting only the holder.
         */
        class InsuranceViewHolder(itemView: InsuranceItemView) : RecyclerView.ViewHolder(itemView) {
            val row: InsuranceItemView = itemView
        }
    }

    /**
     * The icon sits at the top right, with type and name stacked to its left; status and time are
     * stacked at the left edge, and status is level with the icon's top.
     */
    class InsuranceItemView(context: Context) : ConstraintLayout(context) {

        private val icon: ImageView
        private val typeView: HSTextView
        private val nameView: HSTextView
        private val statusView: HSTextView
        private val timeView: HSTextView

        /**
         * icon is a drawable resource id that is resolved through context.drawable on every bind.
         */
        fun bind(name: String, type: String, time: String, status: String, icon: Int) {
            nameView.text = name
            typeView.text = type
            timeView.text = time
            statusView.text = status
            this.icon.setImageDrawable(context.drawable(icon))
        }


        init {
            // ConstraintSet links views by id, so the row and each child get a generated id before
            // any constraint is made.
            id = View.generateViewId()
            layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent)
            setBackgroundColor(Color.WHITE)

            icon = ImageView(context).apply {
                id = View.generateViewId()
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                setColorFilter(context.getColorCompat(R.color.colorIcon))
            }

            typeView = HSTextView(context, R.font.iran_yekan_medium, 14f, R.color.colorGrayText)

            nameView = HSTextView(context, R.font.iran_yekan, 14f, R.color.colorSubText)

            statusView = HSTextView(context, R.font.iran_yekan_medium, 12f, R.color.colorIcon)

            timeView = HSTextView(context, R.font.iran_yekan, 14f, R.color.colorSubText)

            // The children must be added before clone, because the ConstraintSet captures only
            // views that are already in the layout.
            addView(this.icon, LayoutParams(24.dp, 24.dp))
            addView(nameView, LayoutParams(ConstraintSet.MATCH_CONSTRAINT, wrapContent))
            addView(typeView, LayoutParams(ConstraintSet.MATCH_CONSTRAINT, wrapContent))
            addView(timeView, LayoutParams(ConstraintSet.MATCH_CONSTRAINT, wrapContent))
            addView(statusView, LayoutParams(ConstraintSet.MATCH_CONSTRAINT, wrapContent))

            // clone copies the current layout params, each connect adds one edge link with a
            // margin, and applyTo writes the result back. LEFT and RIGHT are fixed sides, not
            // start and end, so this layout does not mirror with layout direction.
            ConstraintSet().apply {
                clone(this@InsuranceItemView)
                connect(this@InsuranceItemView.icon.id, RIGHT, this@InsuranceItemView.id, RIGHT, 16.dp)
                connect(this@InsuranceItemView.icon.id, TOP, this@InsuranceItemView.id, TOP, 16.dp)
                connect(typeView.id, TOP, this@InsuranceItemView.icon.id, TOP, 0)
                // The type view's right edge sits 16dp to the left of the icon, and nameView below
                // shares that right edge.
                connect(typeView.id, RIGHT, this@InsuranceItemView.icon.id, LEFT, 16.dp)
                connect(nameView.id, RIGHT, typeView.id, RIGHT, 0)
                connect(nameView.id, TOP, typeView.id, BOTTOM, 6.dp)
                connect(statusView.id, LEFT, this@InsuranceItemView.id, LEFT, 16.dp)
                connect(statusView.id, TOP, this@InsuranceItemView.icon.id, TOP, 0)
                connect(timeView.id, LEFT, this@InsuranceItemView.id, LEFT, 16.dp)
                // Time sits 16dp below status, and both keep a 16dp margin from the row's left
                // edge.
                connect(timeView.id, TOP, statusView.id, BOTTOM, 16.dp)
                applyTo(this@InsuranceItemView)
            }

        }
    }
}
