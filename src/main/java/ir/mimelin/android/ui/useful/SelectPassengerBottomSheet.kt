/*
 * Builds a bottom sheet dialog that lists passengers and reports the one tapped. The constructor
 * creates the view tree and the dialog once. Callers then chain setItems, setTitle and
 * setOnItemClickListener, each of which returns the same instance, and call show() last. show()
 * binds the stored title and list into a fresh adapter, attaches the content to the dialog and
 * sets up its sheet behavior. A tap dismisses the dialog and hands the matching entry of dataList
 * to the listener.
 */
package ir.mimelin.android.ui.useful

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.flight.model.PassengerResponse as Passenger2
import app.enums.PassengerType
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.utils.dp
import ir.mimelin.android.utils.dpFloat
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.ResourceUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R
import ir.mimelin.android.widget.PassengerItemView
import org.jetbrains.anko.backgroundColor

/**
 * The values stored by the builder methods are read only inside show(), so a change made after
 * show() appears only when show() runs again.
 */
class SelectPassengerBottomSheet(private val context: Context) {
    private lateinit var rootLayout: FrameLayout
    private lateinit var topShadow: View
    private lateinit var titleView: TextView
    private lateinit var recyclerView: RecyclerView
    private var dialog: BottomSheetDialog? = null
    private var behavior: BottomSheetBehavior<*>? = null
    private lateinit var contentView: View
    private var itemClickListener: OnItemClickListener? = null

    private var adapter: PassengerAdapter? = null
    private var title: String = ""
    /**
     * Owned copy of the passengers; click positions index straight into this list, so it must
     * match what the adapter was given.
     */
    private var dataList: ArrayList<Passenger2> = ArrayList()

    init {
        setupViews()
    }

    /**
     * The list and the shadow both start 64dp down, leaving the title (16dp margin plus text)
     * above them. The shadow is added last, so FrameLayout draws it over the list's top edge.
     */
    private fun createContentView(): View {

        // Root layout that paints rounded top corners behind its children
        rootLayout = object : FrameLayout(context) {
            private val topCornerPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                color = ResourceUtils.getColor(context, R.color.colorBackgroundWhite)
            }

            // Draws a white 32dp-tall rect with 16dp corner radii over the gray background before
            // the children draw, which gives the sheet rounded top corners beneath the title and
            // list.
            override fun dispatchDraw(canvas: Canvas?) {
                canvas?.drawRoundRect(
                    RectF(0f, 0f, measuredWidth.toFloat(), 32.dpFloat),
                    16.dpFloat,
                    16.dpFloat,
                    topCornerPaint
                )
                super.dispatchDraw(canvas)
            }
        }

        recyclerView = RecyclerView(context).apply {
            // The 24dp bottom padding, with clipToPadding off, leaves space under the last row
            // while rows still draw through the padding as they scroll.
            setPadding(0, 0, 0, 24.dp)
            clipToPadding = false
            minimumHeight = 300.dp
        }

        titleView = TextView(context).apply {
            typeface = FontUtils.getTypeface(context)
            textSize = 16f
            setTextColor(ResourceUtils.getColor(context, R.color.colorTextDarkGray))
            gravity = Gravity.RIGHT
        }

        topShadow = View(context).apply {
            setBackgroundResource(R.drawable.bg_top_shadow)
        }

        val titleParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            gravity = Gravity.TOP
            leftMargin = 16.dp
            topMargin = 16.dp
            rightMargin = 16.dp
        }
        rootLayout.addView(titleView, titleParams)

        val recyclerParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            topMargin = 64.dp
        }
        rootLayout.addView(recyclerView, recyclerParams)

        val shadowParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            3.dp
        ).apply {
            gravity = Gravity.TOP
            topMargin = 64.dp
        }
        rootLayout.addView(topShadow, shadowParams)

        return rootLayout
    }

    /**
     * Clears the reference after dismissing, so a second call does nothing and the dialog?. calls
     * in show() then find no dialog.
     */
    private fun dismissDialog() {
        dialog?.let {
            it.dismiss()
            dialog = null
        }
    }

    private fun setupViews() {
        contentView = createContentView()
        contentView.backgroundColor = ResourceUtils.getColor(context, R.color.colorBackgroundVeryLightGray)

        dialog = BottomSheetDialog(
            context,
            R.style.BottomSheetDialog_Info_Card
        )
    }

    /**
     * Copies the items instead of keeping the caller's list, so later changes to that list don't
     * reach the sheet.
     */
    fun setItems(items: ArrayList<Passenger2>): SelectPassengerBottomSheet {
        dataList.clear()
        dataList.addAll(items)
        return this
    }

    fun setOnItemClickListener(
        listener: OnItemClickListener
    ): SelectPassengerBottomSheet {
        this.itemClickListener = listener
        return this
    }

    fun setTitle(title: String): SelectPassengerBottomSheet {
        this.title = title
        return this
    }

    @SuppressLint("WrongConstant")
    private fun bindContent() {
        titleView.text = title

        recyclerView.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )

        adapter = PassengerAdapter(context)
        recyclerView.adapter = adapter

        adapter?.setItems(dataList)

        // Dismisses before calling back, and uses position directly as an index into dataList.
        ViewUtils.setOnItemClickListener(recyclerView) { _, position ->
            dismissDialog()
            itemClickListener?.onItemClick(dataList[position])
        }
    }

    /**
     * setContentView must come first, because contentView only gets a parent once the dialog has
     * wrapped it, and BottomSheetBehavior is read from that parent. The sheet opens half expanded,
     * with a 300dp peek height.
     */
    fun show() {
        bindContent()
        dialog?.setContentView(contentView)

        val parent = contentView.parent as View
        behavior = BottomSheetBehavior.from(parent).apply {
            state = BottomSheetBehavior.STATE_HALF_EXPANDED
            peekHeight = 300.dp
        }

        dialog?.show()
    }

    interface OnItemClickListener {
        fun onItemClick(passenger: Passenger2?)
    }

    inner class PassengerAdapter(
        private val context: Context
    ) : RecyclerView.Adapter<PassengerAdapter.PassengerViewHolder>() {

        private val items = ArrayList<Passenger2>()

        inner class PassengerViewHolder(
            itemView: PassengerItemView
        ) : RecyclerView.ViewHolder(itemView)

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): PassengerViewHolder {
            return PassengerViewHolder(
                PassengerItemView(context)
            )
        }

        override fun getItemCount(): Int = items.size

        /**
         * Replaces the whole list and redraws every row.
         */
        fun setItems(items: List<Passenger2>) {
            this.items.clear()
            this.items.addAll(items)
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(
            holder: PassengerViewHolder,
            position: Int
        ) {
            // Unknown type values map to icon id 0, which is passed on unchanged. A null
            // nationalId shows "-". Tint, overlay and action are reset on every bind so a recycled
            // row never keeps another row's state.
            val passengerType = when (items[position].passengerType) {
                PassengerType.ADULT.value -> {
                    R.drawable.ic_adult_ticket
                }
                PassengerType.CHILD.value -> {
                    R.drawable.ic_kid_ticket
                }
                PassengerType.INFANT.value -> {
                    R.drawable.ic_baby_ticket
                }
                else -> 0
            }

            (holder.itemView as? PassengerItemView)?.setData(
                items[position].titledFullName,
                items[position].nationalId ?: "-"
            )
            (holder.itemView as? PassengerItemView)?.setIconDrawableRes(
                passengerType
            )
            (holder.itemView as? PassengerItemView)?.setIconTinted(
                false
            )
            (holder.itemView as? PassengerItemView)?.setOverlayVisible(
                false
            )
            (holder.itemView as? PassengerItemView)?.setActionVisible(
                false
            )
        }
    }
}
