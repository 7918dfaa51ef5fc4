/*
 * Builds a bottom-sheet dialog that lists saved bills above an add button, creating the whole view
 * tree in code when the object is constructed. Callers chain the setters for bills, title and
 * listeners, then call show. show builds a fresh adapter over the stored bill list, installs the
 * view, expands the sheet and sets its peek height. Tapping a row or the add button dismisses the
 * dialog first and then calls the matching listener. The root layout paints a rounded strip behind
 * its top edge.
 */
package ir.mimelin.android.ui.useful.models

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.widget.HSTextView
import app.bills.response.SavedBill
import app.bill.list.BillInfoAdapter
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils

/**
 * Simple bottom sheet dialog selector
 */
class SelectBillInfoBottomSheet(private val context: Context) {

    private lateinit var mRootLayout: FrameLayout
    private lateinit var mTitle: HSTextView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mAddButton: LinearLayout

    /**
     * Scales the top corner radius in TopCornerLayout: 0 gives the full 16dp and 1 gives square
     * corners. Nothing shown here changes it from 0.
     */
    private var cornerRatio = 0f
    private var dialog: BottomSheetDialog? = null
    private var behavior: BottomSheetBehavior<*>? = null
    private var mBaseView: View? = null
    private var adapter: BillInfoAdapter? = null

    private var onButtonClickListener: OnButtonClickListener? = null
    private var onItemClickListener: OnItemClickListener? = null

    /**
     * The sheet's own copy of the bills; setSavedBills replaces its contents, and updateAdapter
     * hands this same list to each new adapter.
     */
    private val savedBills = ArrayList<SavedBill>()

    /**
     * Runs after the field initializers above, so savedBills and the nullable fields already exist
     * when the views are built.
     */
    init {
        initialize()
    }

    fun setSavedBills(savedBills: List<SavedBill>): SelectBillInfoBottomSheet {
        this.savedBills.clear()
        this.savedBills.addAll(savedBills)
        return this
    }

    /**
     * Rebuilt on every show, so the list reflects whatever setSavedBills last supplied; mBaseView
     * is set in initialize, so the !! holds once construction has finished.
     */
    private fun updateAdapter() {
        adapter =
            BillInfoAdapter(savedBills, mBaseView!!.context)
        mRecyclerView.adapter = adapter
    }

    private fun createView(): View {
        mRootLayout = TopCornerLayout(context)
        mTitle = HSTextView(context, 2131296262, 14f, 2131099751)
        mTitle.gravity = Gravity.RIGHT

        mRecyclerView = RecyclerView(context)
        mRecyclerView.minimumHeight = ResourceUtils.dpToPx(300)
        mRecyclerView.layoutManager = LinearLayoutManager(mBaseView?.context, RecyclerView.VERTICAL, false)
        // The 56dp bottom padding matches the height of the add button laid over the list's bottom
        // edge, so the last row can scroll clear of it.
        ViewUtils.setPaddingDp(mRecyclerView, 0, 40, 0, 56)

        mAddButton = LinearLayout(context)
        mAddButton.orientation = LinearLayout.HORIZONTAL
        mAddButton.gravity = Gravity.RIGHT
        ViewUtils.applyRtl(mAddButton)
        mAddButton.addView(
            HSTextView(mAddButton.context, 2131296262, 14f, 2131099760).apply {
                text = context.getString(2131886137)
                gravity = Gravity.CENTER
            },
            LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                rightMargin = ResourceUtils.dpToPx(24)
                topMargin = ResourceUtils.dpToPx(16)
                bottomMargin = ResourceUtils.dpToPx(16)
            })
        mAddButton.addView(ImageView(mAddButton.context).apply {
            setImageDrawable(
                ResourceUtils.getDrawable(
                    context,
                    2131231160
                )
            )
        }, LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(16)
            bottomMargin = ResourceUtils.dpToPx(16)
        })

        mRootLayout.addView(mTitle, FrameLayout.LayoutParams(MATCH_PARENT, ResourceUtils.dpToPx(32), Gravity.TOP).apply {
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(14)
        })
        // FrameLayout children stack in the order they are added, so the add button, added last,
        // is drawn above the list.
        mRootLayout.addView(mRecyclerView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        mRootLayout.addView(mAddButton, FrameLayout.LayoutParams(MATCH_PARENT, ResourceUtils.dpToPx(56), Gravity.BOTTOM))

        return mRootLayout
    }

    /**
     * Clearing the reference turns every later dialog call on this instance, including those in
     * show, into a no-op.
     */
    private fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    private fun initialize() {
        // createView must run before setClickListeners, which reads the lateinit views that
        // createView assigns.
        mBaseView = createView()
        mBaseView?.setBackgroundColor(ResourceUtils.getColor(context, 2131100201))
        dialog = BottomSheetDialog(context, 2131951827)
        setClickListeners()
    }

    fun setOnButtonClickListener(onButtonClick: OnButtonClickListener): SelectBillInfoBottomSheet {
        onButtonClickListener = onButtonClick
        return this
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener): SelectBillInfoBottomSheet {
        this.onItemClickListener = onItemClickListener
        return this
    }

    //Sets click listeners if they are specified
    private fun setClickListeners() {
        // Both handlers close the sheet before notifying; when no listener is set, the sheet
        // simply closes.
        mAddButton.setOnClickListener {
            dismissDialog()
            onButtonClickListener?.onButtonClick()
        }

        ViewUtils.setOnItemClickListener(mRecyclerView) { _, position ->
            dismissDialog()
            onItemClickListener?.onItemClick(position)
        }
    }

    fun setTitle(text: String?): SelectBillInfoBottomSheet {
        mTitle.text = text
        return this
    }

    fun show() {
        updateAdapter()

        // Setting dialogs custom view
        dialog?.setContentView(mBaseView!!)

        //Update behavior state and peek height
        behavior = BottomSheetBehavior.from(mBaseView?.parent as View)
        behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        behavior?.setPeekHeight(ResourceUtils.dpToPx(300))

        // show dialog
        dialog?.show()
    }

    //The top corner wrapper view
    private inner class TopCornerLayout(context: Context) : FrameLayout(context) {

        val topCornerPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

        init {
            topCornerPaint.style = Paint.Style.FILL
            topCornerPaint.color = ResourceUtils.getColor(context, 2131100232)
        }

        override fun dispatchDraw(canvas: Canvas?) {
            val maxRadius: Float = ResourceUtils.dpToPxFloat(32)
            // Example: a cornerRatio of 0 gives a 16dp radius and 0.5 gives 8dp. The 32dp-tall
            // strip is drawn before super.dispatchDraw, so it sits over the background colour and
            // behind the children.
            val radius = (1.0f - cornerRatio) * ResourceUtils.dpToPx(16)
            canvas?.drawRoundRect(RectF(0.toFloat(), 0.toFloat(), measuredWidth.toFloat(), maxRadius), radius, radius, topCornerPaint)
            super.dispatchDraw(canvas)
        }
    }

    //Interfaces
    interface OnButtonClickListener {
        fun onButtonClick()
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
