/*
 * Builds and shows a bottom-sheet dialog that lists BaseInsuranceModel items, with an optional
 * search box that filters them by title. The outer class creates its views once when it is
 * constructed, is configured through chained setters, and on each show() attaches a fresh inner
 * adapter, listeners and a slide callback to a BottomSheetDialog. Typed text goes to the adapter,
 * which filters on a Timer thread after a 200 ms delay and posts the results back to the UI
 * thread. Sliding the sheet updates a shared progress value that shapes the card's top corners
 * and, past the midpoint, the status bar color.
 */
package ir.mimelin.android.ui.useful

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R
import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import ir.mimelin.android.utils.ColorInterpolator
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.TextUtils
import ir.mimelin.android.utils.ThreadUtils
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.widget.SelectableItemCell
import org.jetbrains.anko.backgroundColor
import java.util.Locale
import java.util.Timer
import java.util.TimerTask

/**
 * mTag is not used for display; it is passed back unchanged with every click, so one listener can
 * tell several sheets apart. isSearchEnable decides whether the search field is added and how far
 * down the list starts.
 */
class SelectItemBottomSheet(
    val context: Context,
    val mTag: Int,
    val isSearchEnable: Boolean = true
) {

    /**
     * Keeps its own copy of the items and switches between the full list and the filtered list
     * according to the searching flag. Rows are always built from whichever list that flag
     * selects.
     */
    inner class SelectItemAdapter(private val mContext: Context) :
        RecyclerView.Adapter<SelectItemAdapter.ItemViewHolder>() {

        /**
         * Always the complete list, in the order given to setItems. Filtering reads it but never
         * changes it.
         */
        private val data: ArrayList<BaseInsuranceModel> = ArrayList()
        /**
         * Replaced as a whole by updateResults rather than edited in place, so the background
         * filter never changes a list that is currently on screen.
         */
        private var filteredItems: ArrayList<BaseInsuranceModel> = ArrayList()
        private var filteredTitles: ArrayList<CharSequence> = ArrayList()
        private var searching = false
        private var searchTimer: Timer? = null

        override fun getItemCount(): Int {
            // While searching, this returns the last filtered result. Until a new result arrives,
            // that result may be from an earlier query.
            return if (searching) filteredItems.size else data.size
        }

        fun setItems(list: List<BaseInsuranceModel>) {
            this.data.clear()
            this.data.addAll(list)
            notifyDataSetChanged()
        }

        /**
         * Turns a row position into an index in the unfiltered list, so the click listener always
         * receives positions in the order of the caller's list. For example, if the query leaves
         * only data[4] and data[9], row 1 maps to 9.
         */
        fun getOriginalPosition(position: Int): Int {
            var p = position
            try {
                if (searching)
                    // indexOf compares with equals and returns the first match, so equal
                    // duplicates all map to the first one. When the position is out of range, the
                    // exception is swallowed and the position is returned unchanged.
                    p = data.indexOf(filteredItems[position])
            } catch (_: Exception) {
            }
            return p
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val item = if (searching) filteredItems[position] else data[position]
            // A row shows as selected only when its itemId equals the id given to setSelectedId.
            // Both null and -1 fail to match normal ids.
            holder.cell.setValues(item.itemTitle(), item.secondaryText(), true, item.itemId() == selectedId)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            // The grid flag is passed to each cell, so the cell layout agrees with the layout
            // manager chosen in setupContent.
            return ItemViewHolder(SelectableItemCell(mContext, useGrid))
        }

        /**
         * A null text clears the results at once. Any other text is debounced: each call cancels
         * the pending timer, so only the last keystroke within 200 ms starts a scan.
         */
        fun filter(text: String?) {
            try {
                searchTimer?.cancel()
            } catch (ignored: Exception) {
            }
            if (text == null) {
                filteredItems.clear()
                filteredTitles.clear()
                notifyDataSetChanged()
            } else {
                val timer = Timer()
                searchTimer = timer
                timer.schedule(object : TimerTask() {
                    @SuppressLint("DefaultLocale")
                    override fun run() {

                        try {
                            // The timer cancels itself on its first run, so the 300 ms period
                            // never repeats and the scan runs once. The searchTimer field is
                            // cleared only if a newer call has not already replaced it.
                            timer.cancel()
                            if (searchTimer === timer) searchTimer = null
                        } catch (e: Exception) {
                        }
                        // Trims leading and trailing characters up to and including space, then
                        // lowercases. Text that is only whitespace therefore gives an empty result
                        // instead of matching every row.
                        val runQuery = text.trim { it <= ' ' }.lowercase(Locale.getDefault())
                        if (runQuery.isEmpty()) {
                            updateResults(ArrayList(), ArrayList())
                        } else {
                            val q = arrayOf(runQuery)
                            val newFilteredItems: ArrayList<BaseInsuranceModel> = ArrayList()
                            val newFilteredTitles: ArrayList<CharSequence> = ArrayList()
                            for (j in data.indices) {
                                val item = data[j]
                                val c = item.itemTitle().orEmpty()
                                var found = false
                                for (i in q.indices) {
                                    // Matching ignores case and accepts the query anywhere in the
                                    // title. For example, "ran" matches "Iran Insurance". A null
                                    // title is treated as an empty string and never matches.
                                    if (c.startsWith(q[i], true) || c.contains(q[i], true)) {
                                        found = true
                                    }
                                    if (found) {
                                        // The secondary text is collected alongside each match,
                                        // but rows are bound from the items themselves.
                                        newFilteredTitles.add(item.secondaryText())
                                        newFilteredItems.add(item)
                                        break
                                    }
                                }
                            }
                            updateResults(newFilteredItems, newFilteredTitles)
                        }
                    }
                }, 200, 300)
            }

        }

        /**
         * Returns early when the mode is unchanged, so repeated keystrokes do not rebind the whole
         * list each time.
         */
        fun setSearching(searching: Boolean) {
            if (this.searching == searching)
                return
            this.searching = searching
            notifyDataSetChanged()
        }

        /**
         * Called from the Timer thread. List swapping and notification are therefore posted to the
         * UI thread, where RecyclerView requires adapter changes to happen.
         */
        fun updateResults(
            newFilteredItems: ArrayList<BaseInsuranceModel>,
            newFilteredTitles: ArrayList<CharSequence>
        ) {
            ThreadUtils.runOnUiThread({
                this.filteredItems = newFilteredItems
                this.filteredTitles = newFilteredTitles
                this.notifyDataSetChanged()
            })

        }

        inner class ItemViewHolder(val cell: SelectableItemCell) : RecyclerView.ViewHolder(cell)
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int, tag: Int)
    }

    /**
     * Used as the starting color of the interpolator below. applyDim moves the status bar color
     * along this range.
     */
    private val maxHeight = ViewUtils.getStatusBarColor(context)
    private val layoutHelper: ColorInterpolator =
        ColorInterpolator(maxHeight, ResourceUtils.getColor(context, 2131099774))
    /**
     * The lateinit views below are assigned in createView, which runs from init, so they exist
     * before any setter or show() is called.
     */
    lateinit var mRootLayout: FrameLayout
    private var useGrid: Boolean = false
    private var itemClickListener: OnItemClickListener? = null
    private var title: String = ""
    private var dialog: BottomSheetDialog? = null
    /**
     * Compared with itemId in onBindViewHolder to mark the chosen row.
     */
    private var selectedId: Int = -1
    /**
     * Filled by setItems before show(). setupContent copies it into the adapter each time the
     * sheet is shown.
     */
    private var items: ArrayList<BaseInsuranceModel> = ArrayList()
    private var adapter: SelectItemAdapter? = null
    private var behavior: BottomSheetBehavior<*>? = null
    private var sheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    lateinit var mTopShadow: View
    /**
     * Slide offset from 0 at peek to 1 when fully expanded. It is written by the sheet callback
     * and read by the card's dispatchDraw.
     */
    private var progress = 0f
    private var contentView: View? = null
    lateinit var mRecyclerView: RecyclerView
    lateinit var mTvTitle: TextView
    lateinit var etSearch: EditText
    private var searchActive = false
    private var searchResultShown = false

    init {
        initDialog()
    }

    /**
     * f runs from 0 to 1 along the interpolator's range. A value of 0 is passed on dismiss.
     */
    private fun applyDim(f: Float) {
        TextUtils.setStatusBarColor(context, layoutHelper.interpolate(f))
    }

    private fun createView(): FrameLayout {
        val layoutCard: FrameLayout = object : FrameLayout(context) {
            val topCornerPaint = Paint(1)

            init {
                isFocusableInTouchMode = true
                topCornerPaint.style = Paint.Style.FILL
                topCornerPaint.color = ResourceUtils.getColor(context, R.color.colorSurface)
            }

            // Top corners flatten out as the sheet expands
            override fun dispatchDraw(canvas: Canvas?) {
                // The corner radius shrinks as the sheet rises. With 16 dp, progress 0 gives 16
                // dp, 0.5 gives 8 dp and 1 gives square corners.
                val radius = (1.0f - progress) * ResourceUtils.dpToPx(16)
                // A strip 32 dp tall is painted before the children are drawn, so the rounded
                // surface shows behind the title area.
                canvas?.drawRoundRect(
                    RectF(0.0f, 0.0f, measuredWidth.toFloat(), ResourceUtils.dpToPxFloat(32)),
                    radius,
                    radius,
                    topCornerPaint
                )
                super.dispatchDraw(canvas)
            }
        }
        this.mRootLayout = layoutCard
        this.etSearch = object : EditText(this@SelectItemBottomSheet.context) {
            private var color = ResourceUtils.getColor(context, R.color.colorPrimary)
            private val paint = Paint(1)
            private val rect = RectF()

            init {
                paint.color = color
                paint.style = Paint.Style.FILL
                // Removing the default background leaves only the rounded fill drawn in onDraw.
                background = null
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setTextColor(ResourceUtils.getColor(this@SelectItemBottomSheet.context, R.color.textView))
                setHintTextColor(
                    ResourceUtils.getColor(
                        this@SelectItemBottomSheet.context,
                        R.color.colorOutline
                    )
                )
                typeface = FontUtils.getTypeface(this@SelectItemBottomSheet.context)
                hint = ViewUtils.getString(this, R.string.search)
                gravity = 5 or Gravity.CENTER_VERTICAL
            }

            override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
                super.onSizeChanged(w, h, oldw, oldh)
                // Kotlin's indexed set operator calls RectF.set(0, 0, w, h), so the fill always
                // covers the current size of the field.
                rect[0.0f, 0.0f, w.toFloat()] = h.toFloat()
            }

            override fun onDraw(canvas: Canvas?) {
                // The fill is drawn first so the text painted by super.onDraw appears on top of
                // it.
                canvas?.drawRoundRect(
                    rect,
                    ResourceUtils.dpToPxFloat(8),
                    ResourceUtils.dpToPxFloat(8),
                    paint
                )
                super.onDraw(canvas)
            }
        }
        this.mRecyclerView = RecyclerView(context).apply {
            // Because clipToPadding is false, rows scroll into the 24 dp bottom padding, while the
            // last row can still scroll clear of the sheet's bottom edge.
            setPadding(0, 0, 0, ResourceUtils.dpToPx(24))
            clipToPadding = false
            minimumHeight = ResourceUtils.dpToPx(800)

        }
        this.mTvTitle = TextView(context).apply {
            typeface = FontUtils.getBoldTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(ResourceUtils.getColor(context, 2131099751))
            gravity = 5
        }
        this.mTopShadow = View(context).apply {
            setBackgroundResource(R.drawable.bottom_sheet_top_shadow)
        }
        mRootLayout.addView(
            mTvTitle,
            FrameLayout.LayoutParams(-1, -2).apply {
                gravity = 48
                leftMargin = ResourceUtils.dpToPx(16)
                topMargin = ResourceUtils.dpToPx(16)
                rightMargin = ResourceUtils.dpToPx(16)
            })
        // Without search, the field is never attached, and the list's top margin below drops by
        // the field's 48 dp.
        if (isSearchEnable)
            mRootLayout.addView(
                etSearch,
                FrameLayout.LayoutParams(-1, ResourceUtils.dpToPx(48)).apply {
                    topMargin = ResourceUtils.dpToPx(72)
                    leftMargin = ResourceUtils.dpToPx(16)
                    rightMargin = ResourceUtils.dpToPx(16)
                }
            )
        mRootLayout.addView(
            mRecyclerView,
            FrameLayout.LayoutParams(-1, -1)
                .apply { topMargin = ResourceUtils.dpToPx(72 + (if (isSearchEnable) 48 else 0)) }
        )
        mRootLayout.addView(
            mTopShadow,
            FrameLayout.LayoutParams(-1, ResourceUtils.dpToPx(3))
                .apply { gravity = 48; topMargin = ResourceUtils.dpToPx(64) }
        )
        return mRootLayout
    }

    private fun dismissDialog() {
        dialog?.dismiss()
        // Setting the dialog to null makes the next show() detach the content view and build a new
        // dialog.
        dialog = null

    }

    private fun initDialog() {
        contentView = createView()
        contentView?.let {
            it.backgroundColor = ResourceUtils.getColor(context, R.color.backgroundColor)
        }

        dialog = BottomSheetDialog(context, R.style.SelectItemBottomSheetDialog)
    }

    /**
     * Copies the list, so later changes to the caller's list are not seen. Like the other setters,
     * it takes effect only on the next show().
     */
    fun <T : BaseInsuranceModel> setItems(list: ArrayList<T>): SelectItemBottomSheet {
        this.items.clear()
        this.items.addAll(list)
        return this
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener): SelectItemBottomSheet {
        this.itemClickListener = onItemClickListener
        return this
    }

    fun setSelectedId(id: Int?): SelectItemBottomSheet {
        // A null id becomes -9, so no row is marked as selected.
        this.selectedId = id ?: -9
        return this
    }

    fun setTitle(title: String): SelectItemBottomSheet {
        this.title = title
        return this
    }

    private fun setupContent() {
        mTvTitle.text = this.title

        // Grid mode uses three columns; otherwise the list is a single vertical column.
        mRecyclerView.layoutManager =
            if (useGrid)
                GridLayoutManager(context, 3)
            else
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // Each show() creates a new adapter, so any search state from an earlier showing is
        // dropped.
        val newAdapter = SelectItemAdapter(context)
        adapter = newAdapter
        mRecyclerView.adapter = newAdapter

        this.adapter?.setItems(items)
        ViewUtils.setOnItemClickListener(mRecyclerView) { _: View, i: Int ->
            dismissDialog()
            itemClickListener?.onItemClick(adapter?.getOriginalPosition(i) ?: 0, mTag)
        }
        etSearch.setOnFocusChangeListener { v: View, hasFocus: Boolean ->
            Logger.log("FocusChangeListener: ${v.javaClass.simpleName} , hasFocus= $hasFocus")
            // Focusing or tapping the search field fully expands the sheet so the results have
            // room above the keyboard.
            behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
        etSearch.setOnClickListener { v: View ->
            Logger.log("FocusChangeListener: onClick ${v.hasFocus()}")
            behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        }
        ViewUtils.onTextChanged(etSearch) {
            // Any non-empty text enters search mode and starts a debounced filter. Clearing the
            // field returns to the full list.
            if (it.isNotEmpty()) {
                searchResultShown = true
                searchActive = true
                adapter?.setSearching(true)
                adapter?.filter(it)
                mRecyclerView.isVerticalScrollBarEnabled = true
            } else {
                resetSearch()
            }
        }

    }

    private fun resetSearch() {
        adapter?.setSearching(false)
        // Passing null clears the filtered lists right away, without waiting for the timer.
        adapter?.filter(null)
        mRecyclerView.isVerticalScrollBarEnabled = false
    }

    fun show() {
        setupContent()
        // A dismissed sheet has no dialog. The content view is detached from its old parent first,
        // because setContentView needs a view that has no parent.
        if (dialog == null) {
            (contentView?.parent as? ViewGroup)?.removeView(contentView)
            dialog = BottomSheetDialog(context, R.style.SelectItemBottomSheetDialog)
        }
        dialog?.setContentView(contentView!!)

        // setContentView has placed the content inside the dialog's sheet container, and the
        // behavior is taken from that parent.
        behavior = BottomSheetBehavior.from(contentView?.parent as View)
        // The sheet opens half expanded, and its peek height is set to 340 dp.
        behavior?.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        behavior?.setPeekHeight(ResourceUtils.dpToPx(340))
        this.dialog?.setOnDismissListener {
            // Resets the status bar color with fraction 0 however the dialog is closed.
            this.applyDim(0f)
        }

        // Removing the earlier callback stops a repeated show() on the same behavior from adding
        // it twice.
        sheetCallback?.let { behavior?.removeBottomSheetCallback(it) }
        sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(view: View, f: Float) {
                Logger.log("SelectItemBottomSheet , progress: $f ")
                // Negative offsets, seen while the sheet moves below its peek toward hidden, are
                // ignored, so progress stays between 0 and 1.
                if (f >= 0.0f) {
                    progress = f
                    mRootLayout.invalidate()
                    if (f >= 0.5f) {
                        // The color change starts only past the midpoint and covers the full range
                        // over the upper half. For example, offset 0.75 gives 0.5 and offset 1
                        // gives 1.
                        applyDim((f - 0.5f) * 2.0f)
                    }
                }
            }

            override fun onStateChanged(view: View, state: Int) {
                when (state) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        Logger.log("SelectItemBottomSheet , state= STATE_COLLAPSED")
                        // Resetting progress brings back the full corner radius once the sheet
                        // settles at its peek.
                        progress = 0f
                        mRootLayout.invalidate()
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> Logger.log("SelectItemBottomSheet , state= STATE_EXPANDED")
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> Logger.log("SelectItemBottomSheet , state= STATE_HALF_EXPANDED")
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        Logger.log("SelectItemBottomSheet , state= STATE_HIDDEN")
                        // Swiping the sheet away clears the dialog reference, so the next show()
                        // builds a new dialog.
                        dismissDialog()
                    }
                    BottomSheetBehavior.STATE_DRAGGING -> Logger.log("SelectItemBottomSheet , state= STATE_DRAGGING")
                    BottomSheetBehavior.STATE_SETTLING -> Logger.log("SelectItemBottomSheet , state= STATE_SETTLING")
                }
            }

        }
        behavior?.addBottomSheetCallback(sheetCallback!!)
        this.dialog?.show()
    }

}
