/*
 * A bottom sheet dialog that lists InfoItem rows under a title, with top corners that flatten as
 * the sheet is dragged open. populate() pushes the stored title and items into the content view
 * through a fresh ItemAdapter. On each show, a sheet callback records the drag position in
 * slideOffset, and the root layout's dispatchDraw reads that value to size the corner radius. When
 * the sheet is swiped hidden, the dialog reference is cleared.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R
import ir.mimelin.android.ui.dialog.model.InfoItem
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ResourceUtils.dpToPx as dp
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.widget.ListItemView
import org.jetbrains.anko.backgroundColor

/**
 * The views are built once in the constructor, and show() rebuilds the dialog after it has been
 * dropped. setItems and setTitle only store
 * values, and show() applies them.
 */
class InfoItemBottomSheet(private val context: Context, mTag: Int) {

    /**
     * A new adapter replaces this one on each show().
     */
    private var adapter: ItemAdapter? = null
    private var items = ArrayList<InfoItem>()
    private var useGrid: Boolean = false
    var title: String = ""
    private var dialog: BottomSheetDialog? = null
    private var contentView: View? = null
    private var behavior: BottomSheetBehavior<*>? = null
    private var sheetCallback: BottomSheetBehavior.BottomSheetCallback? = null
    /**
     * The sheet callback writes this value and dispatchDraw reads it; 0 means collapsed and 1
     * means fully expanded.
     */
    private var slideOffset: Float = 0f
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mTvTitle: TextView
    private lateinit var mRootLayout: FrameLayout
    private lateinit var mTopShadow: View

    init {
        init()
    }

    private fun createView(): View {
        mRootLayout = object : FrameLayout(context) {
            val topCornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                color = ResourceUtils.getColor(context, R.color.backgroundColor)
            }

            override fun dispatchDraw(canvas: Canvas?) {
                // The radius shrinks as the sheet slides: 16dp when collapsed, 8dp at offset 0.5,
                // and square corners when fully expanded.
                val radius = dp(16) * (1f - slideOffset)
                // The 32dp full-width strip is drawn before super.dispatchDraw, so the children
                // paint over it.
                canvas?.drawRoundRect(
                        RectF(
                                0f,
                                0f,
                                measuredWidth.toFloat(),
                                ResourceUtils.dpToPxFloat(32)
                        ), radius, radius, topCornerPaint
                )
                super.dispatchDraw(canvas)
            }
        }
        mRecyclerView = RecyclerView(context).apply {
            // With clipToPadding off, the 24dp bottom padding becomes scrollable space, so the
            // last row can scroll clear of the bottom edge.
            setPadding(0, 0, 0, dp(24))
            clipToPadding = false
            // This matches the 300dp peek height set in show().
            minimumHeight = dp(300)

        }


        mTvTitle = TextView(context).apply {
            typeface =
                FontUtils.getBoldTypeface(context);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(ResourceUtils.getColor(context, R.color.colorTextSecondary))
            gravity = Gravity.RIGHT
        }
        mTopShadow = View(context).apply {
            setBackgroundResource(R.drawable.item_list_top_divider)
        }

        mRootLayout.apply {
            addView(mTvTitle, FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                gravity = Gravity.TOP
                leftMargin = dp(16)
                topMargin = dp(16)
                rightMargin = dp(16)
            })
            addView(mRecyclerView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                // The list starts 64dp down, below the title. The 3dp shadow at the same offset is
                // added after the list, so FrameLayout draws it over the list's top edge.
                topMargin = dp(64)
            })
            addView(mTopShadow, FrameLayout.LayoutParams(MATCH_PARENT, dp(3)).apply {
                gravity = Gravity.TOP
                topMargin = dp(64)
            })
        }
        return mRootLayout
    }

    /**
     * Clears the reference after dismissing. The next show() call creates a new dialog.
     */
    private fun dismissDialog() {
        if (dialog != null) {
            dialog?.apply { dismiss(); }
            dialog = null
        }
    }

    private fun init() {
        contentView = createView()?.apply {
            // The black70 background goes on the root layout itself, beneath the rounded strip
            // drawn in dispatchDraw.
            backgroundColor = ResourceUtils.getColor(this@InfoItemBottomSheet.context, R.color.black70)
        }
        dialog = BottomSheetDialog(context, R.style.CustomeBottomSheetDialogTheme)
    }


    fun setItems(list: List<InfoItem>): InfoItemBottomSheet {
        // The list is copied, so later changes to the caller's list do not reach the sheet, and
        // nothing is displayed until show().
        this.items.clear()
        this.items.addAll(list)
        return this
    }

    fun setTitle(title: String): InfoItemBottomSheet {
        this.title = title
        return this
    }

    private fun populate() {
        mTvTitle.text = title
        // Uses three columns when useGrid is set, otherwise a single vertical list.
        mRecyclerView.layoutManager =
            if (useGrid) GridLayoutManager(context, 3) else LinearLayoutManager(
                context,
                RecyclerView.VERTICAL,
                false
            )
        adapter = ItemAdapter(context)
        mRecyclerView.adapter = adapter
        adapter?.updateItems(items)
    }

    fun show() {
        if (dialog == null) dialog = BottomSheetDialog(context, R.style.CustomeBottomSheetDialogTheme)
        populate()
        (contentView?.parent as? ViewGroup)?.removeView(contentView)
        dialog?.setContentView(contentView!!)
        (contentView?.parent as View).apply {
            behavior = BottomSheetBehavior.from(this)
            behavior?.setState(6)
            behavior?.setPeekHeight(dp(300))
            // The callback from an earlier show() is removed first, so only one callback updates
            // slideOffset.
            sheetCallback?.let { behavior?.removeBottomSheetCallback(it) }
            behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(view: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_DRAGGING -> Logger.log("InfoItemBottomSheet , state= STATE_DRAGGING")
                        BottomSheetBehavior.STATE_SETTLING -> Logger.log("InfoItemBottomSheet , state= STATE_SETTLING")
                        BottomSheetBehavior.STATE_EXPANDED -> Logger.log("InfoItemBottomSheet , state= STATE_EXPANDED")
                        BottomSheetBehavior.STATE_COLLAPSED -> {
                            Logger.log("InfoItemBottomSheet , state= STATE_COLLAPSED")
                            // Resetting the offset makes a collapse redraw the full 16dp radius.
                            slideOffset = 0f
                            mRootLayout.invalidate()
                        }
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            Logger.log("InfoItemBottomSheet , state= STATE_HIDDEN")
                            // A swipe to hidden drops the dialog but keeps the content view, which
                            // the next show() places in a new dialog.
                            dismissDialog()
                        }
                        BottomSheetBehavior.STATE_HALF_EXPANDED -> Logger.log("InfoItemBottomSheet , state= STATE_HALF_EXPANDED")
                    }
                }

                override fun onSlide(view: View, offset: Float) {
                    Logger.log("InfoItemBottomSheet , progress: $offset ")
                    // Negative offsets, between collapsed and hidden, are skipped, so the radius
                    // stays at its collapsed size while the sheet slides away.
                    if (offset >= 0) {
                        slideOffset = offset
                        mRootLayout.invalidate()
                    }
                }
            }.also { sheetCallback = it })
        }
        dialog?.show()
    }

    /**
     * The adapter keeps its own copy of the items and binds each one to a ListItemView through a
     * single view type.
     */
    inner class ItemAdapter(val mContext: Context) :
            RecyclerView.Adapter<ItemAdapter.ItemViewHolder>() {
        private val data: ArrayList<InfoItem> = ArrayList()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
            val listItemView =
                ListItemView(mContext)
            return ItemViewHolder(
                    listItemView
            )
        }

        override fun getItemCount(): Int {
            return data.size
        }

        fun updateItems(list: List<InfoItem>) {
            this.data.clear()
            this.data.addAll(list)
            // Every row is rebound, since the whole list is replaced.
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            with(holder.listItemView){
                setItem(data[position])
            }
        }

        inner class ItemViewHolder internal constructor(itemView: ListItemView) :
                RecyclerView.ViewHolder(itemView) {
            val listItemView: ListItemView = itemView
        }
    }
}
