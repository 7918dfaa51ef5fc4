/*
 * Builds the whole picker in code in its constructor and keeps its two airport lists in fields
 * that the inner adapter reads on every call. The host wires it up through the setters. The search
 * listener gets each change of the box's text. setLastSelectedItems and setDataSet replace the
 * recent and found lists and redraw the rows. A tap on an airport row goes through choose, which
 * writes the FlightInfo given to setFlightInfo and then runs the finish listener. The back arrow
 * only runs the back listener.
 */
package ir.mimelin.android.ui.evrato.flight.cities.select_city

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.flight.model.Airport
import app.flight.model.FlightInfo
import ir.mimelin.android.R
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils

/**
 * The city picker of the flight search: a toolbar with back and the field that was tapped (origin or
 * destination), a search box, then the recently chosen airports and the airports found. A tapped
 * airport becomes that field of the FlightInfo, then the finish listener runs.
 */
class CitiesListView(context: Context, private val isOriginClick: Boolean, private val isDestinationClick: Boolean) :
    LinearLayout(context) {

    /**
     * Sits at the right edge of the toolbar and is as wide as the toolbar is tall; a tap only runs
     * onBack, so leaving the page is up to the host.
     */
    private val backView = ImageView(context)
    private val searchInput = EditText(context)
    private val list = RecyclerView(context)
    private val adapter = AirportAdapter()

    /**
     * The three callbacks stay null until the host sets them; each is invoked with ?., so while
     * one is unset the tap or text change is dropped.
     */
    private var onBack: (() -> Unit)? = null
    private var onFinish: (() -> Unit)? = null
    private var onSearch: ((String) -> Unit)? = null
    /**
     * Only choose reads this field; while it is null a tapped airport sets no field, but the
     * finish listener still runs.
     */
    private var flightInfo: FlightInfo? = null

    /**
     * Both lists are read afresh by the adapter on every call, so they must only change together
     * with a notifyDataSetChanged, as the two setters do.
     */
    private val recent = ArrayList<Airport>()
    private val found = ArrayList<Airport>()

    init {
        orientation = VERTICAL
        setBackgroundColor(Color.WHITE)

        val toolbar = FrameLayout(context).apply { setBackgroundColor(ResourceUtils.getColor(context, R.color.colorPrimary)) }
        backView.setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_arrow_back_7030))
        backView.setColorFilter(Color.WHITE)
        backView.scaleType = ImageView.ScaleType.CENTER
        ViewUtils.applyClickEffect(backView)
        backView.setOnClickListener { onBack?.invoke() }
        toolbar.addView(backView, FrameLayout.LayoutParams(ViewUtils.getToolbarHeight(context), ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT))
        val title = TextView(context).apply {
            setText(if (isOriginClick) R.string.pick_origin else R.string.pick_destination)
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            typeface = FontUtils.getTypeface(context)
        }
        // The right margin equals the toolbar height, which is also the back arrow's width, so the
        // title sits just left of the arrow instead of under it.
        toolbar.addView(title, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.RIGHT or Gravity.CENTER_VERTICAL).apply { rightMargin = ViewUtils.getToolbarHeight(context) })
        addView(toolbar, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewUtils.getToolbarHeight(context)))

        searchInput.setHint(R.string.search_city_hint)
        searchInput.setSingleLine()
        searchInput.gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Runs after every edit, including clearing the box, which sends an empty string; a
            // null Editable is also sent as an empty string.
            override fun afterTextChanged(s: Editable?) {
                onSearch?.invoke(s?.toString().orEmpty())
            }
        })
        addView(searchInput, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            val margin = ResourceUtils.dpToPx(16)
            setMargins(margin, margin / 2, margin, margin / 2)
        })

        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // A height of 0 with weight 1 lets the list take all the height left below the toolbar and
        // the search box.
        addView(list, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
    }

    fun setOnBackButtonClickListener(listener: () -> Unit) {
        onBack = listener
    }

    fun setFinishListener(listener: () -> Unit) {
        onFinish = listener
    }

    /** Called with the search box's text on every change. */
    fun setOnSearchListener(listener: (String) -> Unit) {
        onSearch = listener
    }

    fun setFlightInfo(info: FlightInfo) {
        flightInfo = info
    }

    fun setLastSelectedItems(airports: ArrayList<Airport>) {
        recent.clear()
        recent.addAll(airports)
        adapter.notifyDataSetChanged()
    }

    fun setDataSet(items: ArrayList<CitiesListActivity.CityListItem>) {
        found.clear()
        // Entries without an airport are dropped, so found can be shorter than items.
        items.mapNotNullTo(found) { it.airport }
        adapter.notifyDataSetChanged()
    }

    /**
     * The two flags are checked separately. If both are true, the airport becomes both origin and
     * destination; if neither is, no field is set. The finish listener runs in every case.
     */
    private fun choose(airport: Airport) {
        if (isOriginClick) flightInfo?.origin = airport
        if (isDestinationClick) flightInfo?.destination = airport
        onFinish?.invoke()
    }

    /** Rows: a "recent" header and the recent airports (when there are any), then an "airports" header and the found ones. */
    private inner class AirportAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Rebuilt on each call from recent and found: a header is an Int string resource and an
         * airport is an Airport object. With 2 recent and 3 found the rows are the recent header,
         * 2 airports, the airports header and 3 airports, 7 in all. With no recent airports they
         * are the airports header and 3 airports, 4 in all. The airports header is always present,
         * so the count is at least 1.
         */
        private fun rows(): List<Any> {
            val rows = ArrayList<Any>()
            if (recent.isNotEmpty()) {
                rows.add(R.string.recent_airports)
                rows.addAll(recent)
            }
            rows.add(R.string.airports)
            rows.addAll(found)
            return rows
        }

        override fun getItemCount(): Int = rows().size

        /**
         * Type 1 is an airport row and 0 is a header; onCreateViewHolder styles a row by this
         * number, so the two must agree.
         */
        override fun getItemViewType(position: Int): Int = if (rows()[position] is Airport) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val text = TextView(parent.context).apply {
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                typeface = FontUtils.getTypeface(context)
                val padding = ResourceUtils.dpToPx(16)
                setPadding(padding, padding / 2, padding, padding / 2)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                if (viewType == 1) {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                    setTextColor(ResourceUtils.getColor(context, R.color.colorTextDarkGray))
                    minHeight = ResourceUtils.dpToPx(56)
                    ViewUtils.applyClickEffect(this)
                } else {
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
                    setTextColor(ResourceUtils.getColor(context, R.color.colorGrey500))
                }
            }
            return object : RecyclerView.ViewHolder(text) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val text = holder.itemView as TextView
            // Header rows drop any click listener and are made not clickable, so only airport rows
            // answer taps; each airport row's listener captures its own Airport for choose.
            when (val row = rows()[position]) {
                is Airport -> {
                    // The row text is the string resource filled with region, name and IATA code,
                    // in that order.
                    text.text = context.getString(R.string.city_airport_row, row.region, row.name, row.iataCode)
                    text.setOnClickListener { choose(row) }
                }
                is Int -> {
                    text.setText(row)
                    text.setOnClickListener(null)
                    text.isClickable = false
                }
            }
        }
    }
}
