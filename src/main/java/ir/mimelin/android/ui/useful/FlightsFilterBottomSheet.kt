/*
 * Builds and shows a bottom-sheet dialog where the user picks a time-of-day range, a seat class, a
 * ticket type and any number of airlines, then reports the choices through FilterListener.
 * Constructing it builds the whole view tree at once; the caller then passes the current values
 * with setFilters, attaches a listener and calls show. show turns the saved strings into
 * single-choice item lists, loads them into three grid adapters plus an airline list, and wires
 * the buttons. Each grid tracks its selection as an index into its adapter, and airline choices
 * live in a code-to-Boolean map. A slide callback feeds sheetProgress, which the root layout reads
 * to round its top corners.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R
import ir.mimelin.android.helper.RtlGridLayoutManager
import ir.mimelin.android.widget.CheckableListItemView
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import app.flight.model.AirlineData
import app.payment.model.RadioThumbModel
import ir.mimelin.android.adapter.ChargeAmountAdapter
import ir.mimelin.android.helper.LayoutHelper
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils

/**
 * Used as setListener and setFilters followed by one show call; the view tree is built in init,
 * while the item lists and adapters are built only in show.
 */
class FlightsFilterBottomSheet(private val context: Context) {

    /**
     * Each String is the server value of the chosen entry, where an empty string is the first
     * ("all") entry of that section; the map is keyed by airline code, with true meaning checked.
     */
    interface FilterListener {
        fun onFiltersSelected(
            filterTime: String,
            filterSeatClass: String,
            filterType: String,
            selectedAirLines: HashMap<String, Boolean>
        )
    }

    /**
     * When null, Submit and Reset still dismiss the sheet but report nothing.
     */
    private var listener: FilterListener? = null

    // Current filter state
    private var filterTime = ""
    /**
     * These strings are compared against the fixed server values in populateFilterItems; "" picks
     * the first entry, and a value that matches none leaves every item of that section unchecked
     * while its index stays 0.
     */
    private var filterSeatClass = ""
    private var filterType = ""
    /**
     * This same list instance is handed to AirlineAdapter, so its contents must be set by
     * setFilters before show.
     */
    private val airlines = ArrayList<AirlineData.Airline>()
    /**
     * A missing key is read as unchecked both when binding rows and when toggling; this map
     * instance itself, not a copy, is passed to the listener.
     */
    private val mSelectedAirLines = HashMap<String, Boolean>()

    // Views
    private lateinit var mRootLayout: FrameLayout
    private lateinit var tvTitle: HSTextView
    private lateinit var ivClose: ImageView
    private lateinit var tvReset: HSTextView

    private lateinit var sv: androidx.core.widget.NestedScrollView
    private lateinit var llContainer: LinearLayout

    private lateinit var tvTimesTitle: HSTextView
    private lateinit var rvTimes: RecyclerView
    private var timeAdapter: ChargeAmountAdapter? = null
    /**
     * Position of the checked item in timeAdapter, read by Submit; 0 is the "all" entry.
     */
    private var timeIndex = 0

    private lateinit var tvClassTitle: HSTextView
    private lateinit var rvClass: RecyclerView
    private var seatClassAdapter: ChargeAmountAdapter? = null
    private var seatClassIndex = 0

    private lateinit var tvTicketTypeTitle: HSTextView
    private lateinit var rvTicketType: RecyclerView
    private var ticketTypeAdapter: ChargeAmountAdapter? = null
    private var ticketTypeIndex = 0

    private lateinit var tvAirLinesTitle: HSTextView
    private lateinit var rvAirLines: RecyclerView
    private var airlineAdapter: AirlineAdapter? = null

    private lateinit var mTopShadow: View
    private lateinit var llButton: LinearLayout
    private lateinit var btnSubmit: HSButton
    private lateinit var bottomShadow: View

    /**
     * Set to null by dismissDialog, so once the sheet is dismissed, later dismiss calls do
     * nothing.
     */
    private var dialog: BottomSheetDialog? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private lateinit var contentView: View
    /**
     * Between 0 when collapsed and 1 when fully expanded; only non-negative slide offsets are
     * stored here.
     */
    private var sheetProgress = 0f

    /**
     * Each entry is (title, subtitle, server value) paired with whether it starts checked; filled
     * by populateFilterItems and turned into RadioThumbModel items by setupAdapters.
     */
    private val timeItems = ArrayList<Pair<Triple<String, String, String>, Boolean>>()
    private val seatClassItems = ArrayList<Pair<Triple<String, String, String>, Boolean>>()
    private val ticketTypeItems = ArrayList<Pair<Triple<String, String, String>, Boolean>>()

    /**
     * Runs first, so every lateinit view is assigned before any public method can be called.
     */
    init {
        setup()
    }

    private fun setup() {
        contentView = createView()
        contentView.setBackgroundColor(ResourceUtils.getColor(context, 2131100201))
        // The dialog gets its content only in show, after the adapters exist.
        dialog = BottomSheetDialog(context, 2131951827)
    }

    /**
     * Returns this so the calls can be chained with setFilters and show.
     */
    fun setListener(listener: FilterListener): FlightsFilterBottomSheet {
        this.listener = listener
        return this
    }

    /**
     * Copies the entries into the sheet's own list and map, so later changes to the caller's
     * collections are not seen; show must come afterwards because it builds the items from these
     * values.
     */
    fun setFilters(
        filterTime: String,
        filterSeatClass: String,
        filterType: String,
        airlinesList: ArrayList<AirlineData.Airline>,
        selectedAirLines: HashMap<String, Boolean>
    ): FlightsFilterBottomSheet {
        this.filterTime = filterTime
        this.filterSeatClass = filterSeatClass
        this.filterType = filterType
        this.airlines.clear()
        this.airlines.addAll(airlinesList)
        this.mSelectedAirLines.clear()
        this.mSelectedAirLines.putAll(selectedAirLines)
        return this
    }

    /**
     * The root FrameLayout draws its children in the order they are added, so views added later
     * (top shadow, button bar, bottom shadow) paint over the scroll view.
     */
    private fun createView(): View {
        // Root FrameLayout whose rounded top corners are drawn in dispatchDraw
        mRootLayout = object : FrameLayout(context) {
            // Fill paint for the rounded strip drawn behind the children.
            val topCornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                color = ResourceUtils.getColor(context, 2131099768)
            }

            // For example, sheetProgress 0.25 gives a 12dp radius and 1 gives square corners;
            // drawing before super.dispatchDraw puts every child on top of the strip.
            override fun dispatchDraw(canvas: Canvas?) {
                // Corner radius shrinks as the sheet slides open
                val radius = ResourceUtils.dpToPx(16) * (1 - sheetProgress)
                // Only a 32dp-high strip at the top is drawn, enough to show the rounded corners
                // above the header.
                canvas?.drawRoundRect(
                    RectF(
                        0f,
                        0f,
                        measuredWidth.toFloat(),
                        ResourceUtils.dpToPxFloat(32).toFloat()
                    ),
                    radius, radius,
                    topCornerPaint
                )
                super.dispatchDraw(canvas)
            }
        }

        // Title
        tvTitle = HSTextView(context, 2131296262, 14f, 2131099724).apply {
            setText(R.string.filters)
        }

        // Close button
        ivClose = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER
            setColorFilter(ResourceUtils.getColor(context, 2131099760))
            setImageDrawable(ResourceUtils.getDrawable(context, 2131231156))
            ViewUtils.setPaddingDp(this, 8, 8, 8, 8)
            ViewUtils.applyClickEffect(this)
            isClickable = true
        }

        // Reset button
        tvReset = HSTextView(context, 2131296262, 13f, 2131099737).apply {
            setText(R.string.reset)
            ViewUtils.applyClickEffect(this)
            ViewUtils.setPaddingDp(this, 8, 4, 8, 4)
        }

        // 32x32 close icon in the top-right corner.
        mRootLayout.addView(
            ivClose,
            LayoutHelper.createFrame(32, 32, Gravity.TOP or Gravity.RIGHT).apply {
                topMargin = ResourceUtils.dpToPx(8); rightMargin = ResourceUtils.dpToPx(12)
            }
        )
        // The 56dp right margin places the title to the left of the close icon, which takes 12dp
        // margin plus 32dp width.
        mRootLayout.addView(
            tvTitle,
            LayoutHelper.createFrame(
                LayoutHelper.wrapContent(),
                LayoutHelper.wrapContent(),
                Gravity.TOP or Gravity.RIGHT
            ).apply {
                topMargin = ResourceUtils.dpToPx(12); rightMargin = ResourceUtils.dpToPx(56)
            }
        )
        // Reset sits in the opposite, top-left corner of the header.
        mRootLayout.addView(
            tvReset,
            LayoutHelper.createFrame(
                LayoutHelper.wrapContent(),
                LayoutHelper.wrapContent(),
                Gravity.TOP or Gravity.LEFT
            ).apply {
                topMargin = ResourceUtils.dpToPx(12); leftMargin = ResourceUtils.dpToPx(16)
            }
        )

        // Shadow below the header
        mTopShadow = View(context).apply {
            setBackgroundResource(2131231051)
        }

        // Scrollable content with all sections
        sv = NestedScrollView(context)
        // The 56dp top margin starts the scroll area just below the header row.
        mRootLayout.addView(
            sv,
            LayoutHelper.createFrame(
                LayoutHelper.matchParent(),
                LayoutHelper.matchParent()
            ).apply {
                topMargin = ResourceUtils.dpToPx(56)
            }
        )

        // The 120dp bottom padding with clipToPadding off lets the last airline rows scroll above
        // the 88-high button bar laid over the bottom edge.
        llContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            clipToPadding = false
            ViewUtils.setPaddingDp(this, 0, 0, 0, 120)
        }

        // Times section
        tvTimesTitle = HSTextView(context, 2131296262, 14f, 2131099719).apply {
            setText(R.string.flights_time_filter)
        }
        llContainer.addView(
            tvTimesTitle,
            LayoutHelper.createLinear(
                LayoutHelper.matchParent(),
                LayoutHelper.wrapContent()
            ).apply {
                topMargin = ResourceUtils.dpToPx(16); rightMargin = ResourceUtils.dpToPx(16)
            }
        )

        // Three-column grid: the six time entries fill two rows, while class and ticket type have
        // three entries each and fill one row.
        rvTimes = RecyclerView(llContainer.context).apply {
            setHasFixedSize(true)
            layoutManager = RtlGridLayoutManager(context, 3)
        }
        llContainer.addView(
            rvTimes,
            LayoutHelper.createLinear(
                LayoutHelper.matchParent(),
                LayoutHelper.wrapContent()
            ).apply {
                topMargin = ResourceUtils.dpToPx(16)
            }
        )

        // Class section
        tvClassTitle = HSTextView(context, 2131296262, 14f, 2131099719).apply {
            setText(R.string.flights_class_filter)
        }
        llContainer.addView(
            tvClassTitle,
            LayoutHelper.createLinear(
                LayoutHelper.matchParent(),
                LayoutHelper.wrapContent()
            ).apply {
                topMargin = ResourceUtils.dpToPx(16); rightMargin = ResourceUtils.dpToPx(16)
            }
        )

        rvClass = RecyclerView(llContainer.context).apply {
            setHasFixedSize(true)
            layoutManager = RtlGridLayoutManager(context, 3)
        }
        llContainer.addView(
            rvClass,
            LayoutHelper.createLinear(
                LayoutHelper.matchParent(),
                LayoutHelper.wrapContent()
            ).apply {
                topMargin = ResourceUtils.dpToPx(16)
            }
        )

        // Ticket Type section
        tvTicketTypeTitle = HSTextView(context, 2131296262, 14f, 2131099719).apply {
            setText(R.string.flights_ticket_type_filter)
        }
        llContainer.addView(
            tvTicketTypeTitle,
            LayoutHelper.createLinear(
                LayoutHelper.matchParent(),
                LayoutHelper.wrapContent()
            ).apply {
                topMargin = ResourceUtils.dpToPx(16); rightMargin = ResourceUtils.dpToPx(16)
            }
        )

        rvTicketType = RecyclerView(llContainer.context).apply {
            setHasFixedSize(true)
            layoutManager = RtlGridLayoutManager(context, 3)
        }
        llContainer.addView(
            rvTicketType,
            LayoutHelper.createLinear(
                LayoutHelper.matchParent(),
                LayoutHelper.wrapContent()
            ).apply {
                topMargin = ResourceUtils.dpToPx(16)
            }
        )

        // Airlines section
        tvAirLinesTitle = HSTextView(context, 2131296262, 14f, 2131099719).apply {
            setText(R.string.flights_airlines_filter)
        }
        llContainer.addView(
            tvAirLinesTitle,
            LayoutHelper.createLinear(
                LayoutHelper.matchParent(),
                LayoutHelper.wrapContent()
            ).apply {
                topMargin = ResourceUtils.dpToPx(16); rightMargin = ResourceUtils.dpToPx(16)
            }
        )

        // Airline rows are stacked vertically inside the same NestedScrollView as the grids.
        rvAirLines = RecyclerView(llContainer.context).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        }
        llContainer.addView(
            rvAirLines,
            LayoutHelper.createLinear(
                LayoutHelper.matchParent(),
                LayoutHelper.wrapContent()
            )
        )

        // The container holds every section, so the whole form scrolls as one column.
        sv.addView(
            llContainer,
            LayoutHelper.createLinear(
                LayoutHelper.matchParent(),
                LayoutHelper.wrapContent()
            )
        )

        // Header shadow
        mRootLayout.addView(
            mTopShadow,
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(3)).apply {
                gravity = Gravity.TOP
                // The same 56dp offset as the scroll view lines the shadow up with its top edge;
                // it is added after the scroll view so it draws over the content.
                topMargin = ResourceUtils.dpToPx(56)
            }
        )

        // Submit button
        btnSubmit = HSButton(
            context,
            R.attr.materialButtonStyle,
            2131886211
        ).apply {
            backgroundTintList = ColorStateList.valueOf(
                ResourceUtils.getColor(
                    context,
                    2131099760
                )
            )
        }

        // A solid background keeps scrolled content from showing through behind the submit button.
        llButton = LinearLayout(context).apply {
            setBackgroundColor(
                -1
            )
            gravity = Gravity.CENTER
            addView(
                btnSubmit,
                LayoutHelper.createLinear(
                    LayoutHelper.matchParent(),
                    48
                ).apply {
                    rightMargin = ResourceUtils.dpToPx(16); leftMargin = ResourceUtils.dpToPx(16)
                }
            )
        }
        // Added after the scroll view, so the bar overlays the bottom of the form.
        mRootLayout.addView(
            llButton,
            LayoutHelper.createFrame(
                LayoutHelper.matchParent(),
                88,
                Gravity.BOTTOM
            )
        )

        // Shadow above the button bar
        bottomShadow = View(context)
        bottomShadow.setBackgroundResource(2131231052)

        mRootLayout.addView(
            bottomShadow,
            LayoutHelper.createFrame(
                LayoutHelper.matchParent(),
                3,
                Gravity.BOTTOM
            ).apply {
                // Offset by the bar's 88 height so the shadow lies on the bar's top edge.
                bottomMargin = ResourceUtils.dpToPx(88)
            }
        )

        return mRootLayout
    }

    /**
     * Must run after populateFilterItems, because it copies timeItems, seatClassItems and
     * ticketTypeItems into the adapters.
     */
    private fun setupAdapters() {
        // Time filter adapter
        timeAdapter = ChargeAmountAdapter(ArrayList(), context).apply {
            setListener(object : ChargeAmountAdapter.ChargeAmountListener {
                override fun onItemSelected(position: Int) {
                    // Tapping the item that is already checked changes nothing.
                    if (position == timeIndex) return
                    timeAdapter?.items?.get(timeIndex)?.checked = false
                    timeAdapter?.items?.get(position)?.checked = true
                    timeAdapter?.notifyItemChanged(timeIndex)
                    timeAdapter?.notifyItemChanged(position)
                    timeIndex = position
                }
            })
        }
        rvTimes.adapter = timeAdapter
        // Each pair becomes one row: the triple supplies title, subtitle and server value, and the
        // Boolean its starting checked state.
        timeItems.forEach { pair ->
            timeAdapter?.let { adapter ->
                RadioThumbModel().apply {
                    title = pair.first.first
                    subTitle = pair.first.second
                    serverValue = pair.first.third
                    checked = pair.second
                    radioType = 3
                    bgColorRes = 2131099748
                    adapter.addItem(this)
                }
            }
        }

        // Seat class filter adapter
        seatClassAdapter = ChargeAmountAdapter(ArrayList(), context).apply {
            // Same single-choice logic as the time grid, applied to seatClassIndex.
            setListener(object : ChargeAmountAdapter.ChargeAmountListener {
                override fun onItemSelected(position: Int) {
                    if (position == seatClassIndex) return
                    seatClassAdapter?.items?.get(seatClassIndex)?.checked = false
                    seatClassAdapter?.items?.get(position)?.checked = true
                    seatClassAdapter?.notifyItemChanged(seatClassIndex)
                    seatClassAdapter?.notifyItemChanged(position)
                    seatClassIndex = position
                }
            })
        }
        rvClass.adapter = seatClassAdapter
        seatClassItems.forEach { pair ->
            seatClassAdapter?.let { adapter ->
                RadioThumbModel().apply {
                    title = pair.first.first
                    subTitle = pair.first.second
                    serverValue = pair.first.third
                    checked = pair.second
                    radioType = 3
                    bgColorRes = 2131099748
                    adapter.addItem(this)
                }
            }
        }

        // Ticket type filter adapter
        ticketTypeAdapter = ChargeAmountAdapter(ArrayList(), context).apply {
            // Same single-choice logic as the time grid, applied to ticketTypeIndex.
            setListener(object : ChargeAmountAdapter.ChargeAmountListener {
                override fun onItemSelected(position: Int) {
                    if (position == ticketTypeIndex) return
                    ticketTypeAdapter?.items?.get(ticketTypeIndex)?.checked = false
                    ticketTypeAdapter?.items?.get(position)?.checked = true
                    ticketTypeAdapter?.notifyItemChanged(ticketTypeIndex)
                    ticketTypeAdapter?.notifyItemChanged(position)
                    ticketTypeIndex = position
                }
            })
        }
        rvTicketType.adapter = ticketTypeAdapter
        ticketTypeItems.forEach { pair ->
            ticketTypeAdapter?.let { adapter ->
                RadioThumbModel().apply {
                    title = pair.first.first
                    subTitle = pair.first.second
                    serverValue = pair.first.third
                    checked = pair.second
                    radioType = 3
                    bgColorRes = 2131099748
                    adapter.addItem(this)
                }
            }
        }

        // Airlines filter adapter
        airlineAdapter = AirlineAdapter(airlines, context)
        // The adapter reads the shared airlines list, so airlines[position] in the click handler
        // names the same row.
        rvAirLines.adapter = airlineAdapter

        // Toggles one airline: an absent code becomes true, and an existing entry flips, so true
        // becomes false. The row view is updated directly, without notifying the adapter.
        ViewUtils.setOnItemClickListener(rvAirLines) { view: View, position: Int ->
            val airline = airlines[position]
            val key = airline.code
            if (mSelectedAirLines.containsKey(key)) {
                val isChecked = mSelectedAirLines[key] ?: false
                (view as? CheckableListItemView)?.setChecked(!isChecked)
                mSelectedAirLines[key] = !isChecked
            } else {
                mSelectedAirLines[key] = true
                (view as? CheckableListItemView)?.setChecked(true)
            }
        }

        // Button listeners
        btnSubmit.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Reads the server value at each section's current index, falling back to "" when
                // an adapter or item is null, which the listener reads the same way as the "all"
                // entry.
                listener?.let {
                    val timeValue =
                        timeAdapter?.items?.get(timeIndex)?.serverValue ?: ""
                    val classValue =
                        seatClassAdapter?.items?.get(seatClassIndex)?.serverValue ?: ""
                    val typeValue =
                        ticketTypeAdapter?.items?.get(ticketTypeIndex)?.serverValue ?: ""
                    // The live map is passed, so unchecked airlines may still appear as false
                    // entries rather than being absent.
                    it.onFiltersSelected(timeValue, classValue, typeValue, mSelectedAirLines)
                }
                // Runs whether or not a listener is set.
                dismissDialog()
            }
        })

        ivClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                dismissDialog()
            }
        })

        tvReset.setOnClickListener(object : View.OnClickListener {
            // Reset does not wait for Submit: it returns every section to index 0, clears all
            // airline choices, reports those defaults straight away and closes the sheet.
            override fun onClick(view: View) {
                timeIndex = 0
                seatClassIndex = 0
                ticketTypeIndex = 0
                mSelectedAirLines.clear()
                val timeValue =
                    timeAdapter?.items?.get(timeIndex)?.serverValue ?: ""
                val classValue =
                    seatClassAdapter?.items?.get(seatClassIndex)?.serverValue ?: ""
                val typeValue =
                    ticketTypeAdapter?.items?.get(ticketTypeIndex)?.serverValue ?: ""
                listener?.onFiltersSelected(timeValue, classValue, typeValue, mSelectedAirLines)
                dismissDialog()
            }
        })
    }

    /**
     * Builds the three item lists in display order and sets each section index to the entry whose
     * server value equals the saved filter; the index matches the position in which each entry is
     * added.
     */
    private fun populateFilterItems() {
        // Time filter items
        var t = Triple(context.getString(R.string.filter_all), "", "")
        // The "all" entry has an empty subtitle and an empty server value, so an empty saved
        // filter selects it.
        var isSelected: Boolean = "" == filterTime
        if (isSelected) timeIndex = 0
        timeItems.add(Pair(t, isSelected))

        t = Triple(
            context.getString(R.string.time_start_early_morning),
            context.getString(R.string.time_end_early_morning),
            "0-6"
        )
        // For example, a saved filterTime of "10-14" matches only the fourth time entry, which is
        // checked and sets timeIndex to 3.
        isSelected = "0-6" == filterTime
        if (isSelected) timeIndex = 1
        timeItems.add(Pair(t, isSelected))

        t = Triple(
            context.getString(R.string.time_start_morning),
            context.getString(R.string.time_end_morning),
            "6-10"
        )
        isSelected = "6-10" == filterTime
        if (isSelected) timeIndex = 2
        timeItems.add(Pair(t, isSelected))

        t = Triple(
            context.getString(R.string.time_start_noon),
            context.getString(R.string.time_end_noon),
            "10-14"
        )
        isSelected = "10-14" == filterTime
        if (isSelected) timeIndex = 3
        timeItems.add(Pair(t, isSelected))

        t = Triple(
            context.getString(R.string.time_start_evening),
            context.getString(R.string.time_end_evening),
            "14-18"
        )
        isSelected = "14-18" == filterTime
        if (isSelected) timeIndex = 4
        timeItems.add(Pair(t, isSelected))

        t = Triple(
            context.getString(R.string.time_start_night),
            context.getString(R.string.time_end_night),
            "18-24"
        )
        isSelected = "18-24" == filterTime
        if (isSelected) timeIndex = 5
        timeItems.add(Pair(t, isSelected))

        // Seat class filter items
        t = Triple(context.getString(R.string.filter_all), "", "")
        // Seat class offers "all", economy and business, with server values taken from
        // AirlineData.SeatClass.
        isSelected = "" == filterSeatClass
        if (isSelected) seatClassIndex = 0
        seatClassItems.add(Pair(t, isSelected))

        t = Triple(
            context.getString(R.string.economy_class),
            "",
            AirlineData.SeatClass.ECONOMY.value
        )
        isSelected = AirlineData.SeatClass.ECONOMY.value == filterSeatClass
        if (isSelected) seatClassIndex = 1
        seatClassItems.add(Pair(t, isSelected))

        t = Triple(
            context.getString(R.string.business_class),
            "", AirlineData.SeatClass.BUSINESS.value
        )
        isSelected = AirlineData.SeatClass.BUSINESS.value == filterSeatClass
        if (isSelected) seatClassIndex = 2
        seatClassItems.add(Pair(t, isSelected))

        // Ticket type filter items
        t = Triple(context.getString(R.string.filter_all), "", "")
        // Ticket type offers "all", system and charter, with server values taken from
        // AirlineData.FlightType.
        isSelected = "" == filterType
        if (isSelected) ticketTypeIndex = 0
        ticketTypeItems.add(Pair(t, isSelected))

        t = Triple(
            context.getString(R.string.system_type_ticket),
            "",
            AirlineData.FlightType.SYSTEM.value
        )
        isSelected = AirlineData.FlightType.SYSTEM.value == filterType
        if (isSelected) ticketTypeIndex = 1
        ticketTypeItems.add(Pair(t, isSelected))

        t = Triple(
            context.getString(R.string.charter_type_ticket),
            "",
            AirlineData.FlightType.CHARTER.value
        )
        isSelected = AirlineData.FlightType.CHARTER.value == filterType
        if (isSelected) ticketTypeIndex = 2
        ticketTypeItems.add(Pair(t, isSelected))
    }

    /**
     * Clearing the reference makes a second call, such as STATE_HIDDEN arriving after a button
     * already dismissed the sheet, do nothing.
     */
    private fun dismissDialog() {
        dialog?.let {
            it.dismiss()
            dialog = null
        }
    }

    /**
     * The steps run in order: item lists, then adapters, then content view, then behavior, and
     * only then is the dialog shown.
     */
    fun show() {
        populateFilterItems()
        setupAdapters()
        // BottomSheetDialog wraps the content in its own bottom-sheet container, so
        // contentView.parent exists only after this call, and BottomSheetBehavior.from below needs
        // that parent.
        dialog?.setContentView(contentView)

        bottomSheetBehavior =
            BottomSheetBehavior.from(contentView.parent as View).apply {
                // Opens half-expanded, with a 300dp peek height for the collapsed state.
                setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
                setPeekHeight(ResourceUtils.dpToPx(300))
                addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    // BottomSheetBehavior reports offsets from -1 to 0 between hidden and
                    // collapsed; ignoring them keeps the corner radius at most 16dp, since an
                    // offset of -0.5 would give 24dp.
                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                        Logger.log("FlightsFilterBottomSheet , progress: $slideOffset ")
                        if (slideOffset >= 0f) {
                            sheetProgress = slideOffset
                            mRootLayout.invalidate()
                        }
                    }

                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        when (newState) {
                            BottomSheetBehavior.STATE_DRAGGING -> Logger.log("FlightsFilterBottomSheet , state= STATE_DRAGGING")
                            BottomSheetBehavior.STATE_SETTLING -> Logger.log("FlightsFilterBottomSheet , state= STATE_SETTLING")
                            BottomSheetBehavior.STATE_EXPANDED -> Logger.log("FlightsFilterBottomSheet , state= STATE_EXPANDED")
                            // Collapsing resets the progress so the corners return to the full
                            // 16dp radius.
                            BottomSheetBehavior.STATE_COLLAPSED -> {
                                Logger.log("FlightsFilterBottomSheet , state= STATE_COLLAPSED")
                                sheetProgress = 0f
                                mRootLayout.invalidate()
                            }

                            // Dragging the sheet away ends the dialog, and no filters are reported
                            // to the listener.
                            BottomSheetBehavior.STATE_HIDDEN -> {
                                Logger.log("FlightsFilterBottomSheet , state= STATE_HIDDEN")
                                dismissDialog()
                            }

                            BottomSheetBehavior.STATE_HALF_EXPANDED -> Logger.log("FlightsFilterBottomSheet , state= STATE_HALF_EXPANDED")
                        }
                    }
                })
            }

        dialog?.show()
    }

    /**
     * Declared inner so each row can read mSelectedAirLines when it is bound.
     */
    private inner class AirlineAdapter(
        private val items: ArrayList<AirlineData.Airline>,
        private val context: Context
    ) : RecyclerView.Adapter<AirlineAdapter.AirlineViewHolder>() {

        override fun getItemCount(): Int = items.size

        /**
         * Sets the airline name as the row title and checks the row when its code maps to true; a
         * missing code shows unchecked.
         */
        override fun onBindViewHolder(holder: AirlineViewHolder, position: Int) {
            val view = holder.itemView as CheckableListItemView
            view.setTitle(items[position].name)
            view.setChecked(mSelectedAirLines[items[position].code] ?: false)
        }

        /**
         * Every row is a CheckableListItemView, which both onBindViewHolder and the click handler
         * rely on.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AirlineViewHolder {
            val view = CheckableListItemView(context).apply {
                layoutParams = RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                )
            }
            return AirlineViewHolder(view)
        }

        inner class AirlineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
