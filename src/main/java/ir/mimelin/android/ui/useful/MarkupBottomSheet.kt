/*
 * Shows a bottom sheet dialog with a title, a vertical list of markup items and a full-width
 * button pinned near the bottom. All views are built once in the constructor. Callers chain the
 * setters and then call show(), which copies the title, items and click handlers into those views,
 * attaches them to the dialog and expands the sheet. Pressing the button dismisses the sheet and
 * runs the listener, and tapping an image item dismisses it and opens the photo viewer. Dismissing
 * clears the dialog reference, so a later show() on the same instance finds no dialog to display.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior

import app.android.core.ui.sheet.markup.MarkupAdapter
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ViewUtils
import app.model.card.CardListResponse

import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.activity.PhotoViewerActivity
import ir.mimelin.android.widget.HSButton

import com.google.android.material.bottomsheet.BottomSheetDialog
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.internals.AnkoInternals

class MarkupBottomSheet(private val context: Context) {

    /**
     * Holds its own copy of the items. The item click handler indexes this list by adapter
     * position, so it must stay in step with what the adapter was given.
     */
    private val dataList = arrayListOf<CardListResponse.Markup>()
    private lateinit var rootLayout: FrameLayout
    private lateinit var titleView: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var contentView: View
    private lateinit var btnOk: HSButton
    private lateinit var topShadow: View
    /**
     * Stored here and applied to the view only in setupContent, so setTitle has to be called
     * before show().
     */
    private var title: String = ""
    private var listener: (() -> Unit)? = null
    /**
     * Nullable because dismiss() sets it to null, which is why every use goes through a safe call.
     */
    private var dialog: BottomSheetDialog?
    private var behavior: BottomSheetBehavior<*>? = null
    private var adapter: MarkupAdapter? = null
    /**
     * Last non-negative slide offset from onSlide, set back to 0 when the sheet collapses.
     */
    private var progress = 0f

    /**
     * The views are created here, before the dialog exists, so setters such as setButtonTitle can
     * write to them right away.
     */
    init {
        dialog = null
        init()
    }

    private fun init() {
        contentView = createView()
        contentView.backgroundColor = ResourceUtils.getColor(context, R.color.windowBackground)
        dialog = BottomSheetDialog(context, R.style.Theme_VP_BottomSheet)
    }


    private fun createView(): View {
        rootLayout = object : FrameLayout(context) {
            val topCornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                color = ResourceUtils.getColor(context, R.color.bg_gradient)
            }

            override fun dispatchDraw(canvas: Canvas?) {
                super.dispatchDraw(canvas)
            }
        }

        recyclerView = RecyclerView(context)
        recyclerView?.apply {
            // The 76dp bottom padding, with clipToPadding off, lets the last rows scroll clear of
            // the button. The button takes 48dp plus a 16dp margin, which is 64dp, leaving 12dp to
            // spare.
            setPadding(0, 0, 0, ResourceUtils.dpToPx(76))
            clipToPadding = false
            minimumHeight = ResourceUtils.dpToPx(300)
        }


        titleView = TextView(context).apply {
            typeface = FontUtils.getTypeface(context)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(ResourceUtils.getColor(context, R.color.textColor))
            gravity = Gravity.RIGHT
        }

        topShadow = View(context)
        topShadow.setBackgroundResource(R.drawable.bg_shadow_bottom)


        btnOk = HSButton(context, R.attr.logoutButtonStyle, 0).apply {
            setTextColor(Color.WHITE)
            backgroundTintList =
                ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.colorPrimary))
        }

        // Children are stacked in the order they are added. The shadow therefore draws over the
        // top of the list, and the button floats over its bottom.
        rootLayout.addView(
            titleView,
            FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                gravity = Gravity.TOP
                leftMargin = ResourceUtils.dpToPx(16)
                topMargin = ResourceUtils.dpToPx(16)
                rightMargin = ResourceUtils.dpToPx(16)
            })

        // The 64dp top margin keeps the list below the title row. The shadow uses the same margin
        // so it lines up with the list's top edge.
        rootLayout.addView(recyclerView, FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
            topMargin = ResourceUtils.dpToPx(64)
        })

        rootLayout.addView(
            topShadow,
            FrameLayout.LayoutParams(MATCH_PARENT, ResourceUtils.dpToPx(3)).apply {
                gravity = Gravity.TOP
                topMargin = ResourceUtils.dpToPx(64)
            })

        rootLayout.addView(
            btnOk,
            FrameLayout.LayoutParams(MATCH_PARENT, ResourceUtils.dpToPx(48)).apply {
                gravity = Gravity.BOTTOM
                bottomMargin = ResourceUtils.dpToPx(16)
                rightMargin = ResourceUtils.dpToPx(16)
                leftMargin = ResourceUtils.dpToPx(16)
            })
        return rootLayout
    }

    fun setTitle(title: String) = apply {
        this.title = title
    }

    /**
     * Unlike setTitle, this writes straight to the button, so it takes effect immediately.
     */
    fun setButtonTitle(buttonTitle: String) = apply {
        this.btnOk.text = buttonTitle
    }

    fun setListener(listener: () -> Unit) = apply {
        this.listener = listener
    }

    /**
     * Replaces the contents instead of keeping the caller's list, so later changes to that list
     * don't reach the sheet.
     */
    fun setItems(list: ArrayList<CardListResponse.Markup>) = apply {
        this.dataList.clear()
        this.dataList.addAll(list)
    }

    private fun setupContent() {
        titleView.text = title
        recyclerView.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)


        // The sheet is dismissed before the listener runs, so the callback sees the dialog already
        // closed.
        btnOk.setOnClickListener {
            dismiss()
            listener?.invoke()
        }


        // A new adapter is created and filled with dataList on every call to setupContent.
        adapter = MarkupAdapter(context)
        recyclerView.adapter = adapter
        adapter?.setItems(dataList)

        // Only image items open in the photo viewer
        ViewUtils.setOnItemClickListener(recyclerView) { _, position ->
            if (dataList[position].type == "image") {
                openPhotoViewer(dataList[position])
            }
        }

    }

    fun show() {
        setupContent()
        dialog?.setContentView(contentView)
        // The parent only exists after setContentView has wrapped contentView in the dialog's
        // sheet container, so this line must follow it.
        behavior = BottomSheetBehavior.from(contentView.parent as View)
        behavior?.setState(BottomSheetBehavior.STATE_EXPANDED)
        // The 300dp peek height matches the list's minimum height.
        behavior?.setPeekHeight(ResourceUtils.dpToPx(300))
        behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(view: View, slideOffset: Float) {
                Logger.log("InfoItemBottomSheet , progress: $slideOffset ")
                // Offsets are negative between the collapsed and hidden states. Skipping them
                // keeps progress between 0 and 1.
                if (slideOffset >= 0) {
                    progress = slideOffset
                    rootLayout.invalidate()
                }
            }

            override fun onStateChanged(view: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_DRAGGING ->
                        Logger.log("InfoItemBottomSheet , state= STATE_DRAGGING")
                    BottomSheetBehavior.STATE_SETTLING ->
                        Logger.log("InfoItemBottomSheet , state= STATE_SETTLING")
                    BottomSheetBehavior.STATE_EXPANDED ->
                        Logger.log("InfoItemBottomSheet , state= STATE_EXPANDED")
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        Logger.log("InfoItemBottomSheet , state= STATE_COLLAPSED")
                        progress = 0f
                        rootLayout.invalidate()
                    }
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        Logger.log("InfoItemBottomSheet , state= STATE_HIDDEN")
                        // Dragging the sheet away goes through the same dismiss() as the button,
                        // so the dialog reference is cleared either way.
                        dismiss()
                    }
                    BottomSheetBehavior.STATE_HALF_EXPANDED ->
                        Logger.log("InfoItemBottomSheet , state= STATE_HALF_EXPANDED")
                }
            }
        })
        dialog?.show()
    }

    /**
     * Once this runs, dialog is null, and any later show() or dismiss() call does nothing to a
     * dialog.
     */
    private fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    private fun openPhotoViewer(markup: CardListResponse.Markup) {
        dismiss()
        // The intent is built with no extras, and the photo URL is added afterwards under
        // "param_url". It may be null if the item has no photo.
        val intent = AnkoInternals.createIntent(context, PhotoViewerActivity::class.java, emptyArray<Pair<String, Any?>>())
        context.startActivity(intent.putExtra("param_url", markup.photo?.url))
    }
}
