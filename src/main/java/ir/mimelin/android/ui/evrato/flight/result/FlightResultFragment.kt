/*
 * Shows the flight search results for one leg of a trip, above a horizontal strip of days around
 * that leg's date. The day strip is built in setupViews. Picking a day writes the date into info
 * and calls reloadFlights, which clears the filters and lists and asks the presenter for flights.
 * The presenter returns results page by page through onFlightsLoaded, which fills allFlights and
 * the adapter. The filter sheet and the sort popup then narrow or reorder the adapter's list in
 * place. Tapping a flight stores it in info and tells the presenter, and loadContent opens the
 * next screen.
 */
package ir.mimelin.android.ui.evrato.flight.result

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.transition.Slide
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton

import androidx.recyclerview.widget.LinearSnapHelper

import app.ui.base.BaseFragment2
import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.FlightsFilterBottomSheet
import ir.mimelin.android.ui.evrato.flight.FlightActivity
import ir.mimelin.android.ui.widgets.SortView
import ir.mimelin.android.widget.EmptyStateView
import ir.mimelin.android.widget.FlightCell
import ir.mimelin.android.widget.HSTextView

import app.flight.model.AirlineData
import app.flight.model.FlightInfo
import com.mitavo.sundatepicker.components.DateItem
import com.mitavo.sundatepicker.components.JDF
import ir.mimelin.android.helper.LayoutHelper
import app.enums.TripType
import ir.mimelin.android.ui.dialog.TimeoutDialog
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ScreenUtils
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.ResourceUtils.getColor as colorRes
import ir.mimelin.android.utils.ResourceUtils.dpToPx as dp
import ir.mimelin.android.utils.ResourceUtils.dpToPxFloat as dpFloat
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.utils.ViewUtils.setPaddingDp
import org.jetbrains.anko.backgroundColor
import javax.inject.Inject

import java.util.Calendar

class FlightResultFragment : BaseFragment2(), FlightResultView, FlightsFilterBottomSheet.FilterListener {
    /**
     * Builds the fragment with its arguments. The keys written here must match the keys onCreate
     * reads back. With no flags given, the fragment shows the departure leg.
     */
    companion object Factory {
        fun newInstance(
            info: FlightInfo,
            isDeparture: Boolean = true,
            isReturn: Boolean = false
        ): FlightResultFragment {
            val args = Bundle()
            args.putSerializable("info", info)
            args.putBoolean("isDepartureTicket", isDeparture)
            args.putBoolean("isReturnTicket", isReturn)
            val fragment =
                FlightResultFragment()
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * Stays null until onCreate reads it from the arguments. Many methods dereference it with !!,
     * so the fragment must be created through newInstance with a FlightInfo.
     */
    private var info: FlightInfo? = null

    private var isDeparture = false
    private var isReturn = false
    @Inject lateinit var presenter: FlightResultPresenter<FlightResultView>
    private var months: Array<String>? = null
    private var daysInWeek: Array<String>? = null

    private lateinit var rootLayout: FrameLayout
    private lateinit var rvDays: RecyclerView
    private lateinit var shadow: View
    private lateinit var tvFlightsCount: HSTextView
    private lateinit var tvPassengerCount: HSTextView
    private lateinit var llText: LinearLayout
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var rvResults: RecyclerView
    private lateinit var emptyStateView: EmptyStateView
    private lateinit var btnSort: FloatingActionButton

    /**
     * Index in daysList of the highlighted day. setupViews raises it each time it adds a date at
     * the front of the list, so it keeps pointing at the leg's own date.
     */
    private var selectedDay = 0
    private var dayAdapter: DayAdapter? = null
    private var resultsAdapter: PassengerAdapter? = null
    /**
     * Filled once in setupViews and read directly by DayAdapter. Each FlightDate carries its own
     * selected flag, which must stay in step with selectedDay.
     */
    private val daysList = ArrayList<FlightInfo.FlightDate>()
    private val today = DateItem() // Store today's date
    /**
     * Every flight loaded for the current day, across all pages. Filtering always starts again
     * from this list.
     */
    private val allFlights = ArrayList<AirlineData>()
    /**
     * Holds the flights that pass the filters. It is only kept up to date while filtersApplied is
     * true.
     */
    private val filteredFlights = ArrayList<AirlineData>()
    /**
     * Distinct airlines found in allFlights, offered as choices in the filter sheet.
     */
    private val airlines = ArrayList<AirlineData.Airline>()

    /**
     * An empty string means no filter of that kind. reloadFlights resets these fields, but it
     * leaves sortType alone, so a chosen sort carries over to the next load.
     */
    private var filterTime = ""
    private var filterSeatClass = ""
    private var filterType = ""
    private var selectedAirlines = HashMap<String, Boolean>()
    private var filtersApplied = false
    private var sortType = ""

    private val sortTime = "time"
    private val sortPriceAsc = "price_asc"
    private val sortPriceDesc = "price_desc"

    private val handler = Handler()
    /**
     * Runs only if a first page is loaded and no new first page follows within refreshInterval.
     * onFlightsLoaded reposts it on every first page, and loadContent and onDestroyView remove it.
     */
    private val refreshRunnable = Runnable {
        showTimeoutDialog()
    }
    private val refreshInterval = 5 * 60 * 1000L // 5 minutes

    override fun showEmptyState() {
        emptyStateView.visibility = View.VISIBLE
    }

    override fun setupViews(view: View) {
        // Converts today's Gregorian date into a JDF date, so it can be compared with the Persian
        // dates in FlightInfo.
        val todayCal = Calendar.getInstance()
        todayCal.set(todayCal.get(Calendar.YEAR), todayCal[Calendar.MONTH], todayCal[Calendar.DATE])
        today.setDate(JDF(todayCal)) // Store today's date

        // The departure leg's strip runs back from the departure date toward today. The return
        // leg's strip runs back from the return date toward the departure date.
        val startDate = if (isReturn) info?.departureDate!! else today
        val endDate = if (isReturn) info?.returnDate else info?.departureDate
        val finalDate =
            if (info?.tripType == TripType.ROUND_TRIP) info?.returnDate else null

        // The views and dayAdapter used here are assigned in buildLayout, so buildLayout must run
        // before setupViews. A null end date leaves the strip empty.
        if (endDate != null) {
            val endFlightDate = FlightInfo.FlightDate()
            endFlightDate.setDate(endDate.day, endDate.month, endDate.year)
            endFlightDate.selected = true
            daysList.add(endFlightDate)
            // Adds days before the end date, stopping once the first entry equals startDate, after
            // reaching finalDate, or after 50 days. Example: today is the 10th and departure is
            // the 13th. The list grows to [12,13], then [11,12,13], then [10,11,12,13], and the
            // check on the next pass breaks the loop with selectedDay at 3.
            var i = 1
            while (i <= 50) {
                if (startDate.year == daysList[0].year && startDate.month == daysList[0].month && startDate.day == daysList[0].day) break
                val date = FlightInfo.FlightDate()
                // Each pass rebuilds the date from the end date and moves back i days, so step i
                // lands exactly i days before the end date rather than stepping from the previous
                // day.
                val persianDate =
                    JDF(
                        endFlightDate.year,
                        endFlightDate.month,
                        endFlightDate.day
                    )
                persianDate.previousDay(i)
                date.setDate(persianDate.iranianDay, persianDate.iranianMonth, persianDate.iranianYear)
                daysList.add(0, date)
                selectedDay++
                if (finalDate != null) if (finalDate.year == date.year && finalDate.month == date.month && finalDate.day == date.day
                ) break
                i++
            }
            // Appends up to 50 days after the end date, stopping early only if an added date
            // equals startDate. When the start and end dates are the same, for example a flight
            // departing today, this block is skipped and the strip holds only that one day.
            if (startDate.year != endFlightDate.year || startDate.month != endFlightDate.month || startDate.day != endFlightDate.day) {
                var i = 1
                while (i <= 50) {
                    val date = FlightInfo.FlightDate()
                    val persianDate =
                        JDF(
                            endFlightDate.year,
                            endFlightDate.month,
                            endFlightDate.day
                        )
                    persianDate.nextDay(i)
                    date.setDate(persianDate.iranianDay, persianDate.iranianMonth, persianDate.iranianYear)
                    daysList.add(date)
                    if (startDate.year == date.year && startDate.month == date.month && startDate.day == date.day) break
                    i++
                }
            }
            dayAdapter?.notifyDataSetChanged()
        }
        // Tapping the day that is already selected does nothing. Any other day moves the
        // highlight, writes the new date into info for this leg, and reloads the flights for it.
        ViewUtils.setOnItemClickListener(rvDays) { itemView: View, index: Int ->
            if (index == selectedDay) {
                return@setOnItemClickListener
            }
            daysList[selectedDay].selected = false
            dayAdapter?.notifyItemChanged(selectedDay)
            selectedDay = index
            daysList[selectedDay].selected = true
            (itemView as? DayItemView)?.setSelectedState(true)
            scrollToDay(selectedDay)
            if (isDeparture) {
                info?.departureDate = daysList[selectedDay]
            } else if (isReturn) {
                info?.returnDate = daysList[selectedDay]
            }
            reloadFlights()
        }

        // Moves the header row by each vertical scroll step, so it hides while the list scrolls
        // down and comes back while it scrolls up. State 0 is the idle scroll state.
        rvResults.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                Logger.log("FlightResultFragment, recycler view onScrollStateChanged: $newState")
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == 0) {
                    updateHeaderPosition(0)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                Logger.log("FlightResultFragment, recycler view scrolled: $dx , $dy")
                super.onScrolled(recyclerView, dx, dy)
                updateHeaderPosition(dy)
            }
        })
        swipeRefreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                reloadFlights()
            }
        })
        // Centers the selected day in the strip before the first load begins.
        scrollToDay(selectedDay)
        presenter.onViewPrepared()

        // The popup is built anew on each tap. Each entry is marked when its tag equals the
        // current sortType, and its tag is handed back when the entry is picked.
        btnSort.setOnClickListener {
            val popup = PopupWindow(it.context)
            val sortView = SortView(it.context)

            sortView.addItem(getString(R.string.sort_by_flight_time), sortType == sortTime, sortTime)
            sortView.addItem(
                getString(R.string.sort_by_price_asc),
                sortType == sortPriceAsc,
                sortPriceAsc
            )
            sortView.addItem(
                getString(R.string.sort_by_price_desc),
                sortType == sortPriceDesc,
                sortPriceDesc
            )

            popup.contentView = sortView
            sortView.setOnItemClickListener(object : SortView.OnItemClickListener {
                override fun onItemClick(tag: String) {
                    popup.dismiss()
                    // Picking the sort that is already active only closes the popup.
                    if (sortType == tag)
                        return
                    sortType = tag
                    sortResults()
                }
            })
            popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
            popup.isFocusable = true
            // Gives the popup an empty but non-null background. On older Android versions a
            // PopupWindow closes on an outside touch only when it has a background.
            popup.setBackgroundDrawable(BitmapDrawable(resources, null as Bitmap?))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                popup.enterTransition = Slide()
            }
            // The negative offsets move the popup 128dp to the left and 216dp up from its usual
            // drop-down place under the button, so it opens above and beside the sort button.
            popup.showAsDropDown(it, dp(-128), dp(-216))
        }

        reloadFlights()
    }

    /**
     * Cancels the timeout first so its dialog cannot appear over the next screen. The departure
     * leg of a round trip goes on to the return results, and every other case goes to the
     * passengers screen.
     */
    override fun loadContent() {
        handler.removeCallbacks(refreshRunnable)
        if (info?.tripType == TripType.ROUND_TRIP && isDeparture && !isReturn) {
            (getBaseActivity() as FlightActivity).openReturnResultFragment()
        } else {
            (getBaseActivity() as FlightActivity).openPassengersFragment()
        }
    }

    /**
     * Rebuilds the airline list from allFlights, keeping the order in which each airline first
     * appears. contains relies on Airline equality, so equal airlines are listed once. Flights
     * with a null airline are skipped.
     */
    fun updateAirlines() {
        airlines.clear()
        for (f in allFlights) {
            if (f.airline != null && !airlines.contains(f.airline!!)) {
                airlines.add(f.airline!!)
            }
        }
        Logger.log("airline list: ")
        for (a in airlines) {
            Logger.log(a.toString())
        }
    }

    /**
     * The layout stacks several views. The day strip is 64dp tall at the top, with a 3dp shadow
     * under it, and the count header also starts 64dp down. The results list is padded 112dp at
     * the top so its first card clears both, and 56dp at the bottom so the sort button does not
     * cover the last card. clipToPadding is false, so cards scroll under the header.
     */
    private fun buildLayout(context: Context): View {
        val flRoot = FrameLayout(context)
        flRoot.layoutParams = ViewGroup.LayoutParams(-1, -1)
        flRoot.isClickable = true
        flRoot.setBackgroundColor(colorRes(context, R.color.bg))

        val rvDays = RecyclerView(context)
        rvDays.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rvDays.backgroundColor = -1
        dayAdapter = DayAdapter(context)
        rvDays.adapter = dayAdapter
        this.rvDays = rvDays
        LinearSnapHelper().attachToRecyclerView(this.rvDays)
        flRoot.addView(this.rvDays, LayoutHelper.createFrame(LayoutHelper.matchParent(), 64, Gravity.TOP))

        val shadow = View(context)
        shadow.setBackgroundResource(R.drawable.shadow_strip)
        this.shadow = shadow
        val shadowLayoutParams = LayoutHelper.createFrame(LayoutHelper.matchParent(), 3, Gravity.TOP)
        shadowLayoutParams.topMargin = dp(64)
        flRoot.addView(this.shadow, shadowLayoutParams)

        tvFlightsCount = HSTextView(context, R.font.normal, 14f, R.color.black)
        tvFlightsCount.gravity = Gravity.RIGHT

        tvPassengerCount =
            HSTextView(context, R.font.light, 14f, R.color.light_gray_000)
        val llText = LinearLayout(context)
        llText.backgroundColor = -1
        // RecyclerView.HORIZONTAL has the same value as LinearLayout.HORIZONTAL, so the header row
        // is laid out horizontally.
        llText.orientation = RecyclerView.HORIZONTAL
        setPaddingDp(llText, 16, 8, 16, 16)
        llText.addView(tvPassengerCount, LayoutHelper.createLinear(LayoutHelper.wrapContent(), LayoutHelper.wrapContent()))
        val layoutParamsCount = LayoutHelper.createLinear(LayoutHelper.wrapContent(), LayoutHelper.wrapContent())
        layoutParamsCount.weight = 1f
        llText.addView(tvFlightsCount, layoutParamsCount)
        this.llText = llText
        val lp2 = LayoutHelper.createFrame(LayoutHelper.matchParent(), LayoutHelper.wrapContent(), Gravity.TOP)
        lp2.topMargin = dp(64)
        flRoot.addView(
            this.llText,
            lp2
        )

        swipeRefreshLayout = SwipeRefreshLayout(context)
        swipeRefreshLayout.setColorSchemeResources(
            R.color.black_500,
            R.color.red,
            R.color.gray
        )
        swipeRefreshLayout.setProgressViewOffset(false, 0, dp(112))
        val rvFlights = RecyclerView(context)
        rvFlights.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        resultsAdapter = PassengerAdapter(context)
        rvFlights.adapter = resultsAdapter
        setPaddingDp(rvFlights, 0, 112, 0, 56)
        rvFlights.clipToPadding = false
        rvResults = rvFlights
        swipeRefreshLayout.addView(this.rvResults, LayoutHelper.createFrame(LayoutHelper.matchParent(), LayoutHelper.matchParent()))
        flRoot.addView(swipeRefreshLayout, LayoutHelper.createFrame(LayoutHelper.matchParent(), LayoutHelper.matchParent()))
        emptyStateView = EmptyStateView(context)
        emptyStateView.setLogo(R.drawable.empty_search)
        emptyStateView.setDescription(context.getString(R.string.error_flight_search))
        emptyStateView.visibility = View.INVISIBLE
        val emptyStateLayoutParams = LayoutHelper.createFrame(LayoutHelper.matchParent(), LayoutHelper.wrapContent(), Gravity.CENTER_VERTICAL)
        flRoot.addView(emptyStateView, emptyStateLayoutParams)
    
        btnSort = FloatingActionButton(context)
        btnSort.compatElevation = dpFloat(4)
        btnSort.size = FloatingActionButton.SIZE_NORMAL
        btnSort.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_sort))
        btnSort.supportImageTintList = ColorStateList.valueOf(-0x1)
        btnSort.supportBackgroundTintList =
            ColorStateList.valueOf(colorRes(context, R.color.accent))
        // Stays disabled until onFlightsLoaded has delivered a page.
        btnSort.isEnabled = false
        flRoot.addView(
            btnSort,
            LayoutHelper.createFrame(
                LayoutHelper.wrapContent(), LayoutHelper.wrapContent(), Gravity.BOTTOM or Gravity.RIGHT, 0f, 0f, 16f, 16f
            )
        )

        // The strip and its shadow are brought to the front last, so the header slides under them
        // when updateHeaderPosition moves it up.
        this.llText.bringToFront()
        this.rvDays.bringToFront()
        this.shadow.bringToFront()

        rootLayout = flRoot

        return flRoot
    }

    /**
     * Loads the month names once. DateItem months start at 1, so month 1 maps to index 0.
     */
    private fun getMonthName(day: DateItem): String {
        if (months == null) {
            months = resources.getStringArray(R.array.persian_months)
        }
        return months!![day.month - 1]
    }

    /**
     * Copies the chosen values, so later changes to the sheet's map do not reach this fragment.
     * The results are filtered again from allFlights, replace the adapter contents, and are
     * scrolled to the top. The active sort is then applied to them again.
     */
    override fun onFiltersSelected(
        time: String,
        seatClass: String,
        type: String,
        mSelectedAirLines: HashMap<String, Boolean>
    ) {
        filtersApplied = true
        filterTime = time
        filterSeatClass = seatClass
        filterType = type
        selectedAirlines.clear()
        selectedAirlines.putAll(mSelectedAirLines)
        Logger.log("airline list selected")
        println(mSelectedAirLines)
        filteredFlights.clear()
        val items = allFlights.filter(::matchesFilters)
        filteredFlights.addAll(items)
        resultsAdapter?.replaceItems(filteredFlights)
        updateFlightCount(filteredFlights.size)
        if (filteredFlights.size > 0) {
            rvResults.scrollToPosition(0)
        }
        sortResults()
    }

    /**
     * dayOfWeek is used directly as a zero-based index into the week-day names.
     */
    private fun getDayOfWeekName(day: DateItem): String {
        if (daysInWeek == null) {
            daysInWeek = resources.getStringArray(R.array.persian_week_days)
        }
        return daysInWeek!![day.dayOfWeek]
    }

    /**
     * Clears the filters, the airline list and every displayed result before the request, so pages
     * arriving for the new day never mix with the old ones. The adapter and filteredFlights are
     * cleared only here, not in onFlightsLoaded.
     */
    private fun reloadFlights() {
        showLoading()
        hideEmptyState()
        filterTime = ""
        filterSeatClass = ""
        filterType = ""
        filtersApplied = false
        filteredFlights.clear()
        resultsAdapter?.clearItems()
        selectedAirlines.clear()
        airlines.clear()
        presenter.loadFlights(info!!)
    }

    /**
     * Offsets the item so an 80dp-wide day cell sits in the middle of the screen. Example: at
     * density 3 on a screen 1080px wide, the offset is (1080 − 240) / 2 = 420px.
     */
    private fun scrollToDay(index: Int) {
        val llm = rvDays.layoutManager as LinearLayoutManager
        val padding = (ScreenUtils.screenWidth(rvDays.context) - dp(80)) / 2
        llm.scrollToPositionWithOffset(index, padding)
    }

    override fun hideEmptyState() {
        emptyStateView.visibility = View.INVISIBLE
    }

    /**
     * An offset of 0 marks a first page. It empties allFlights and restarts the timeout, while
     * later pages are only appended. The empty state shows only when a first page has no flights.
     * The count reflects filteredFlights while filters are active, and the whole adapter list is
     * sorted again after each page.
     */
    override fun onFlightsLoaded(
        departureFlights: java.util.ArrayList<AirlineData>,
        returnFlights: java.util.ArrayList<AirlineData>,
        offset: Int
    ) {
        swipeRefreshLayout.setRefreshing(false)
        if (offset == 0) {
            btnSort.isEnabled = false
            allFlights.clear()
            handler.removeCallbacks(refreshRunnable)
            handler.postDelayed(refreshRunnable, refreshInterval)
        }
        if (isReturn) {
            allFlights.addAll(returnFlights)
            resultsAdapter?.appendItems(pageOf(returnFlights))
            if (offset == 0 && returnFlights.isEmpty()) {
                showEmptyState()
            } else {
                hideEmptyState()
            }
            updateAirlines()
        } else {
            allFlights.addAll(departureFlights)
            resultsAdapter?.appendItems(pageOf(departureFlights))
            if (offset == 0 && departureFlights.isEmpty()) {
                showEmptyState()
            } else {
                hideEmptyState()
            }
            updateAirlines()
        }
        tvPassengerCount.text =
            getString(R.string.evrato_flight_passenger_count, info?.getPassengerCount() ?: 0)
        updateFlightCount(if (filtersApplied) filteredFlights.size else allFlights.size)
        btnSort.isEnabled = true
        sortResults()
        hideLoading()
    }

    /**
     * With no filters active, the page passes through unchanged. Otherwise only the matching
     * flights reach the adapter, and they are also added to filteredFlights so the count stays
     * right. Example: a page of 10 flights with 3 matches adds 3 to each.
     */
    private fun pageOf(flights: ArrayList<AirlineData>): ArrayList<AirlineData> {
        if (!filtersApplied) return flights
        val items = ArrayList(flights.filter(::matchesFilters))
        filteredFlights.addAll(items)
        return items
    }

    /** Whether the flight passes the filters last chosen in the filter sheet. */
    private fun matchesFilters(flight: AirlineData): Boolean =
        flight.matchesTime(filterTime) &&
                flight.matchesSeatClass(filterSeatClass) &&
                flight.matchesType(filterType) &&
                flight.matchesAirlines(selectedAirlines)

    /**
     * Does nothing if the fragment is not attached to an activity. Retry reloads the same day, and
     * cancel goes back through the activity's back handling.
     */
    private fun showTimeoutDialog() {
        activity?.let {
            TimeoutDialog(it).apply {
                listener = object : TimeoutDialog.Listener {
                    override fun onRetry() {
                        reloadFlights()
                    }

                    override fun onCancel() {
                        (getBaseActivity() as? FlightActivity)?.onBackPressed()
                    }
                }
            }.show()
        }
    }

    /**
     * The sheet starts with the current filters and the known airlines. Its result comes back
     * through onFiltersSelected, because this fragment is registered as its listener.
     */
    fun showFilterSheet() {
        val activity = getBaseActivity()!!
        val bottomSheet = FlightsFilterBottomSheet(activity)
        bottomSheet.setFilters(filterTime, filterSeatClass, filterType, airlines, selectedAirlines)
        bottomSheet.setListener(this)
        bottomSheet.show()
    }

    /**
     * Sorts the adapter's own list in place, because getItems returns that same list. Kotlin's
     * sortWith on a list is stable, so flights with equal keys keep the order they were loaded in.
     * An empty sortType leaves the order unchanged.
     */
    private fun sortResults() {
        if (sortType == sortTime) {
            resultsAdapter?.getItems()?.let { items ->
                items.sortWith(TimeComparator())
            }
            resultsAdapter?.notifyDataSetChanged()
        } else if (sortType == sortPriceAsc) {
            resultsAdapter?.getItems()?.let { items ->
                items.sortWith(PriceAscComparator())
            }
            resultsAdapter?.notifyDataSetChanged()
        } else if (sortType == sortPriceDesc) {
            resultsAdapter?.getItems()?.let { items ->
                if (items.size > 1)
                    items.sortWith(PriceDescComparator())
            }
            resultsAdapter?.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing or wrong arguments leave info null and both flags false.
        info = arguments?.getSerializable("info") as? FlightInfo
        isDeparture = arguments?.getBoolean("isDepartureTicket", false) ?: false
        isReturn = arguments?.getBoolean("isReturnTicket", false) ?: false
        Logger.log("DATE_CHECK, info is $info")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return buildLayout(inflater.context)
    }

    /**
     * Detaches the presenter and cancels the timeout, so no dialog or callback reaches a destroyed
     * view.
     */
    override fun onDestroyView() {
        presenter.detachView()
        handler.removeCallbacks(refreshRunnable)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Moves the header against the scroll direction. It is held between −height, fully hidden
     * behind the day strip, and 64dp, its resting place under the strip. Example at density 3: y =
     * 192 and dy = 50 gives 142. Scrolling back with dy = −80 gives 222, which is capped at 192.
     */
    private fun updateHeaderPosition(scrolled: Int) {
        if (scrolled > 0) {
            var y = llText.y - scrolled * 1
            if (y < -llText.height) {
                y = (-llText.height).toFloat()
            }
            llText.y = y
        } else if (scrolled < 0) {
            var y = llText.y - scrolled * 1
            if (y > dp(64)) {
                y = dpFloat(64)
            }
            llText.y = y
        }
    }

    /**
     * Shows the one-way text for one-way trips, and also when neither leg flag is set.
     */
    private fun updateFlightCount(count: Int) {
        if (info?.tripType == TripType.ONE_WAY) {
            tvFlightsCount.text = getString(R.string.evrato_flight_one_way_count, count)
        } else {
            if (isDeparture) {
                tvFlightsCount.text = getString(R.string.evrato_flight_departure_count, count)
            } else if (isReturn) {
                tvFlightsCount.text = getString(R.string.evrato_flight_return_count, count)
            } else {
                tvFlightsCount.text = getString(R.string.evrato_flight_one_way_count, count)
            }
        }
    }

    /**
     * Binds daysList straight from the fragment, so changes to the list must be followed by a
     * notify call. There is a single view type.
     */
    inner class DayAdapter(private val context: Context) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
            val view = DayItemView(context)
            val layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
            layoutParams.topMargin = dp(8)
            view.layoutParams = layoutParams
            return DayViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            val weekDayText = getDayOfWeekName(daysList[i])
            // The subtitle is the day number followed by the month name, and the title is the
            // week-day name.
            val dateText = String.format("%s %s", daysList[i].day, getMonthName(daysList[i]))

            (holder.itemView as DayItemView).setValues(weekDayText, dateText)

            // Set selected state based on daysList[i].selected
            if (daysList[i].selected) {
                (holder.itemView as DayItemView).setSelectedState(true)
            } else {
                (holder.itemView as DayItemView).setSelectedState(false)
            }
        }

        override fun getItemViewType(position: Int): Int {
            return 0
        }

        override fun getItemCount(): Int {
            return daysList.size
        }

        inner class DayViewHolder(val view: View) : RecyclerView.ViewHolder(view)
    }

    /**
     * A fixed 80×48dp cell. When selected, it first draws a blurred accent shadow offset 4dp down,
     * then a rounded accent background, and then its text. When not selected, it draws only the
     * text.
     */
    class DayItemView(context: Context) : LinearLayout(context) {

        private val selectedBgColor: Int = colorRes(context, R.color.accent)
        private val selectedTextColor: Int = colorRes(context, R.color.gray_white)
        private val normalTextColor: Int = colorRes(context, R.color.black_200)
        private val selectedTypeface: Typeface = FontUtils.getBoldTypeface(context)
        private val normalTypeface: Typeface = FontUtils.getTypeface(context)
        private val cornerRadius = dpFloat(8)

        private var selected = false
        private val bounds = RectF()
        private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        /**
         * Built on the first selected draw and then reused, because the cell's size never changes.
         */
        private var blurredBitmap: Bitmap? = null
        private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)

        private val blurWidth = dp(80)
        private val blurHeight = dp(44)

        private val measuredWidth = dp(80)
        private var measuredHeight = dp(48)
        /**
         * Stays 0, which is a transparent color, so the background paint draws nothing while the
         * cell is not selected.
         */
        private var normalBgColor = 0
        private val titleView: TextView
        private val subtitleView: TextView

        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER

            backgroundPaint.setColor(normalBgColor)
            backgroundPaint.setStyle(Paint.Style.FILL)

            shadowPaint.setStyle(Paint.Style.FILL)
            shadowPaint.setColor(selectedBgColor)
            // An alpha of 100 out of 255 makes the shadow partly see-through.
            shadowPaint.setAlpha(100)

            // Both labels start in the selected style. setSelectedState sets the real style when
            // the cell is bound.
            titleView = object : TextView(context) {
                init {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
                    typeface = selectedTypeface
                    setTextColor(selectedTextColor)
                }

                override fun onDraw(canvas: Canvas?) {
                    super.onDraw(canvas)
                }
            }
            subtitleView = object : TextView(context) {
                init {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f)
                    typeface = selectedTypeface
                    setTextColor(selectedTextColor)
                }

                override fun onDraw(canvas: Canvas?) {
                    super.onDraw(canvas)
                }
            }

            addView(titleView, LayoutHelper.createLinear(LayoutHelper.wrapContent(), LayoutHelper.wrapContent()))
            addView(subtitleView, LayoutHelper.createLinear(LayoutHelper.wrapContent(), LayoutHelper.wrapContent()))
        }

        /**
         * Swaps the background color, text colors and typefaces together. invalidate makes
         * dispatchDraw run again with the new paint.
         */
        fun setSelectedState(selectedState: Boolean) {
            this.selected = selectedState
            if (selected) {
                backgroundPaint.setColor(selectedBgColor)
                titleView.setTextColor(selectedTextColor)
                subtitleView.setTextColor(selectedTextColor)
                titleView.typeface = selectedTypeface
                subtitleView.typeface = selectedTypeface
                invalidate()
            } else {
                backgroundPaint.setColor(normalBgColor)
                titleView.typeface = normalTypeface
                subtitleView.typeface = normalTypeface
                titleView.setTextColor(normalTextColor)
                subtitleView.setTextColor(normalTextColor)
                invalidate()
            }
        }

        /**
         * Draws the rounded shape into an alpha-only bitmap and blurs it with RenderScript at
         * radius 25. U8 elements match the ALPHA_8 format. When an alpha-only bitmap is drawn, the
         * paint supplies its color, so dispatchDraw tints it with shadowPaint. All RenderScript
         * objects are destroyed once the result is copied back.
         */
        fun createBlurredBitmap(width: Int, height: Int): Bitmap {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8)
            Logger.log("FlightResultFragment bitmap size=[" + bitmap.width + " , " + bitmap.height + "]")
            val canvas = Canvas(bitmap)
            val shadowBounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
            canvas.drawRoundRect(shadowBounds, cornerRadius, cornerRadius, shadowPaint)

            val rs = RenderScript.create(context)
            val blurIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8(rs))
            blurIntrinsic.setRadius(25f)
            val allocation = Allocation.createFromBitmap(rs, bitmap)
            val outAllocation = Allocation.createTyped(rs, allocation.type)
            blurIntrinsic.setInput(allocation)
            blurIntrinsic.forEach(outAllocation)
            outAllocation.copyTo(bitmap)
            Logger.log("FlightResultFragment bitmap size=[" + bitmap.width + " , " + bitmap.height + "] ")
            rs.destroy()
            blurIntrinsic.destroy()
            allocation.destroy()
            outAllocation.destroy()


            return bitmap
        }

        /**
         * Draws the shadow and background before super, so the child labels paint on top of them.
         */
        override fun dispatchDraw(canvas: Canvas?) {
            if (selected) {
                if (blurredBitmap == null) {
                    blurredBitmap = createBlurredBitmap(blurWidth, blurHeight)
                }
                canvas?.drawBitmap(blurredBitmap!!, 0f, dpFloat(4), shadowPaint)
                canvas?.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint)
            }
            super.dispatchDraw(canvas)
        }

        /**
         * Ignores the parent's measure specs and always takes exactly 80×48dp. scrollToDay relies
         * on that 80dp width.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            val reducedHeight = MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY)
            val reducedWidth = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY)
            super.onMeasure(reducedWidth, reducedHeight)
        }

        /**
         * The background ends 4dp above the bottom, which leaves room for the shadow drawn 4dp
         * lower. Example: a 48dp-tall cell gets a 44dp background, the same as blurHeight.
         */
        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            bounds.set(0f, 0f, w.toFloat(), h - dpFloat(4))
        }

        fun setValues(title: String, subtitle: String) {
            titleView.text = title
            subtitleView.text = subtitle
        }

    }

    /**
     * Holds the flights on screen. Its list is the one sortResults reorders and the one cell
     * clicks read from.
     */
    inner class PassengerAdapter(private val context: Context) :
        RecyclerView.Adapter<PassengerAdapter.PassengerViewHolder>() {
        private val tag = "PassengerInformationAdapter"
        private val items = ArrayList<AirlineData>()

        fun getItems(): ArrayList<AirlineData> {
            return items
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): PassengerViewHolder {
            val it = FlightCell(context)
            return PassengerViewHolder(it)
        }

        fun replaceItems(data: ArrayList<AirlineData>) {
            items.clear()
            items.addAll(data)
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: PassengerViewHolder, i: Int) {
            Logger.log("$tag onBindViewHolder $i")
            // Each cell also gets info and the leg flags, which requires info to be set.
            holder.cell.bind(items[i], info!!, isDeparture, isReturn)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun appendItems(data: ArrayList<AirlineData>) {
            Logger.log("$tag addAll ${data.size}")
            items.addAll(data)
            notifyDataSetChanged()
        }

        fun clearItems() {
            items.clear()
            notifyDataSetChanged()
        }

        inner class PassengerViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView), FlightCell.OnCellClickListener {
            val cell: FlightCell = itemView as FlightCell

            init {
                cell.setOnItemClickListener(this)
            }

            /**
             * Stores the tapped flight into info for this leg only when exactly one leg flag is
             * set. The presenter is told about the selection in every case.
             */
            override fun onCellClick() {
                if (isDeparture && !isReturn) {
                    info?.departureFlightModel = getItems()[adapterPosition]
                }
                if (isReturn && !isDeparture) {
                    info?.returnFlightModel = getItems()[adapterPosition]
                }
                presenter.onFlightSelected()
            }
        }
    }
}
