/*
 * Builds and shows a bottom-sheet dialog where the user ticks extra cover options and submits them
 * as a map from a cover key to a Boolean. The constructor builds the whole view tree at once,
 * while the map is still empty. A caller then chains setOnSubmitListener and setSelectedCovers,
 * and calls show(). show() re-syncs the checkboxes from the map, attaches the view to the dialog
 * and hooks its BottomSheetBehavior. The slide offset reported by that behavior is stored in a
 * field and read by the root layout's custom drawing, so the top corners flatten as the sheet
 * rises.
 */
package ir.mimelin.android.ui.useful

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

import ir.mimelin.android.R
import ir.mimelin.android.widget.CheckableListItemView
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView

import ir.mimelin.android.helper.LayoutHelper
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource

import java.util.HashMap

/**
 * BottomSheet for selecting additional coverage options
 */
class ExtraCoverSelectBottomSheet(private val context: Context) {
    
    /**
     * Receives the sheet's own selection map, not a copy, so later toggles on this sheet also
     * change what the listener was handed.
     */
    interface OnSubmitListener {
        fun onSubmit(selectedCovers: HashMap<String, Boolean>)
    }
    
    private var dialog: BottomSheetDialog? = null
    /**
     * Only set in show(), after setContentView has given the content view a parent that carries
     * the behavior.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var listener: OnSubmitListener? = null
    private lateinit var mRootLayout: FrameLayout
    private lateinit var mTopShadow: View
    private lateinit var coverList: LinearLayout
    private lateinit var sv: NestedScrollView
    
    // Selected cover options map: key is cover identifier, value is whether it's selected
    private val mSelectedCovers = HashMap<String, Boolean>()
    
    /**
     * Each checkbox is tied to one fixed string key in mSelectedCovers, both in its click handler
     * here and in the re-sync block in show().
     */
    private lateinit var checkboxGlassBreak: CheckableListItemView
    private lateinit var checkboxAcidicSpray: CheckableListItemView
    private lateinit var checkboxNaturalDisaster: CheckableListItemView
    private lateinit var checkboxAccessoryRobbery: CheckableListItemView
    private lateinit var checkboxMarketFluctuation: CheckableListItemView
    private lateinit var checkboxTransportation: CheckableListItemView
    private lateinit var tvTitle: HSTextView
    private lateinit var ivClose: ImageView
    private lateinit var buttonContainer: LinearLayout
    private lateinit var btnSubmit: HSButton
    private lateinit var bottomDivider: View
    private var contentView: View? = null
    /**
     * Last slide offset from BottomSheetBehavior. It is 0 until the first onSlide call, so the
     * corners start at full radius.
     */
    private var slideOffset = 0f
    
    /**
     * mSelectedCovers and slideOffset are declared above this block, so they are already
     * initialised when createView runs from here.
     */
    init {
        setupDialog()
    }
    
    /**
     * Builds the view tree once and returns the root. Children are drawn in the order they are
     * added, so the shadow, button container and divider added after the scroll view paint over
     * its content.
     */
    fun createView(): View {
        // The anonymous FrameLayout paints a rounded strip behind its children. It reads
        // slideOffset on every draw, and onSlide invalidates it so the radius tracks the drag.
        mRootLayout = object : FrameLayout(context) {
            val topCornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                color = ResourceUtils.getColor(context, 2131099768)
            }
            
            override fun dispatchDraw(canvas: Canvas?) {
                val cornerRadius = ResourceUtils.dpToPx(16)
                // Radius shrinks as the sheet opens. Offset 0 gives 16dp and offset 1 (expanded)
                // gives 0. A negative offset, between collapsed and hidden, grows it, so -0.5
                // gives 24dp.
                val currentCornerRadius = cornerRadius * (1f - slideOffset)
                
                // Draw the rounded top area
                canvas?.drawRoundRect(
                    RectF(0f, 0f, measuredWidth.toFloat(), ResourceUtils.dpToPxFloat(32).toFloat()),
                    currentCornerRadius,
                    currentCornerRadius,
                    topCornerPaint
                )
                // Called after the strip is drawn so that child views paint on top of it.
                super.dispatchDraw(canvas)
            }
        }
        
        // Title
        tvTitle = HSTextView(
            context, 
            2131296262, 
            14f, 
            2131099724
        ).apply {
            setText(2131887346)
        }
        
        // Close icon
        ivClose = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER
            setColorFilter(ResourceUtils.getColor(context, 2131099760))
            setImageResource(2131231156)
            setPadding(ResourceUtils.dpToPx(8), ResourceUtils.dpToPx(8), ResourceUtils.dpToPx(8), ResourceUtils.dpToPx(8))
            ViewUtils.applyClickEffect(this)
            isClickable = true
        }
        
        // Header
        mRootLayout.addView(
            ivClose,
            LayoutHelper.createFrame(
                32,
                32,
                Gravity.TOP or Gravity.RIGHT
            ).apply {
                // The 32dp-wide icon at a 12dp right margin spans 12dp to 44dp from the right
                // edge.
                rightMargin = ResourceUtils.dpToPx(12)
                topMargin = ResourceUtils.dpToPx(8)
            }
        )
        
        mRootLayout.addView(
            tvTitle,
            LayoutHelper.createFrame(
                LayoutHelper.wrapContent(),
                LayoutHelper.wrapContent(),
                Gravity.TOP or Gravity.RIGHT
            ).apply {
                // The 56dp right margin keeps the title clear of the close icon, whose left edge
                // is 44dp from the right.
                rightMargin = ResourceUtils.dpToPx(56)
                topMargin = ResourceUtils.dpToPx(12)
            }
        )
        
        // Shadow below header
        mTopShadow = View(context).apply {
            setBackgroundResource(2131231051)
        }
        
        // Scroll view for content
        sv = NestedScrollView(context)
        
        mRootLayout.addView(
            sv,
            LayoutHelper.createFrame(
                LayoutHelper.matchParent(),
                LayoutHelper.matchParent()
            ).apply {
                // The header takes the top 56dp, so the list starts below the title and close
                // icon.
                topMargin = ResourceUtils.dpToPx(56) // Space for header
            }
        )
        
        // Cover options list
        coverList = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            clipToPadding = false
            // The button container overlays the bottom 88dp of the sheet. The 120dp bottom padding
            // lets the last item scroll up above it.
            setPadding(0, 0, 0, ResourceUtils.dpToPx(120)) // Add padding for button container
        }
        
        // Create checkbox for each cover option
        checkboxGlassBreak = CheckableListItemView(context).apply {
            setTitle(2131886768)
            // The map is still empty when the constructor gets here, so every box starts
            // unchecked. show() sets the real state later.
            setChecked(mSelectedCovers["glass_break"] ?: false)
            setOnClickListener {
                toggleCover("glass_break", it as CheckableListItemView)
            }
        }
        
        checkboxAcidicSpray = CheckableListItemView(context).apply {
            setTitle(2131886120)
            setChecked(mSelectedCovers["acidic_spray"] ?: false)
            setOnClickListener {
                toggleCover("acidic_spray", it as CheckableListItemView)
            }
        }
        
        checkboxNaturalDisaster = CheckableListItemView(context).apply {
            setTitle(2131887069)
            setChecked(mSelectedCovers["natural_disaster"] ?: false)
            setOnClickListener {
                toggleCover("natural_disaster", it as CheckableListItemView)
            }
        }
        
        checkboxAccessoryRobbery = CheckableListItemView(context).apply {
            setTitle(2131886117)
            setChecked(mSelectedCovers["accessory_robbery"] ?: false)
            setOnClickListener {
                toggleCover("accessory_robbery", it as CheckableListItemView)
            }
        }
        
        checkboxMarketFluctuation = CheckableListItemView(context).apply {
            setTitle(2131886991)
            setChecked(mSelectedCovers["market_fluctuation"] ?: false)
            setOnClickListener {
                toggleCover("market_fluctuation", it as CheckableListItemView)
            }
        }
        
        checkboxTransportation = CheckableListItemView(context).apply {
            setTitle(2131887550)
            setChecked(mSelectedCovers["transportation"] ?: false)
            setOnClickListener {
                toggleCover("transportation", it as CheckableListItemView)
            }
        }
        
        // Add all checkboxes to the container
        coverList.apply {
            // The items stack vertically in this order, which is the order the user sees.
            addView(checkboxGlassBreak, LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()))
            addView(checkboxAcidicSpray, LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()))
            addView(checkboxNaturalDisaster, LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()))
            addView(checkboxAccessoryRobbery, LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()))
            addView(checkboxMarketFluctuation, LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()))
            addView(checkboxTransportation, LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()))
        }
        
        // Add list to scrollable view
        sv.addView(
            coverList,
            LayoutHelper.createLinear(
                LayoutHelper.matchParent(),
                LayoutHelper.wrapContent()
            )
        )
        
        // Add shadow below header
        mRootLayout.addView(
            mTopShadow,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                ResourceUtils.dpToPx(3),
                Gravity.TOP
            ).apply {
                // Sits at the header's bottom edge, 56dp down, over the top of the scrolling list.
                topMargin = ResourceUtils.dpToPx(56)
            }
        )
        
        // Submit button
        btnSubmit = HSButton(
            context,
            R.attr.materialButtonStyle,
            2131886416
        ).apply {
            backgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, 2131099760))
        }
        
        // Button container with white background
        buttonContainer = LinearLayout(context).apply {
            backgroundColor = Color.WHITE
            gravity = Gravity.CENTER
            // The button is 48 high inside an 88-high, white, centred container, leaving room
            // above and below.
            addView(
                btnSubmit,
                LayoutHelper.createLinear(
                    LayoutHelper.matchParent(),
                    48
                ).apply {
                    rightMargin = ResourceUtils.dpToPx(16)
                    leftMargin = ResourceUtils.dpToPx(16)
                }
            )
        }
        
        // Add button container to root layout
        mRootLayout.addView(
            buttonContainer,
            LayoutHelper.createFrame(
                LayoutHelper.matchParent(),
                88, // Fixed height for button container
                Gravity.BOTTOM
            )
            
        )
        
        // Divider above button container
        bottomDivider = View(context).apply {
            backgroundResource = 2131231052
        }
        
        mRootLayout.addView(
            bottomDivider,
            LayoutHelper.createFrame(
                LayoutHelper.matchParent(),
                3,
                Gravity.BOTTOM
            ).apply {
                // The 88dp bottom margin matches the container height, placing the divider on the
                // container's top edge.
                bottomMargin = ResourceUtils.dpToPx(88) // Position it above the button container
            }
        )
        
        return mRootLayout
    }
    
    /**
     * Does nothing if no dialog is held. After dismissing, the reference is dropped, so a second
     * dismiss() is a no-op.
     */
    fun dismiss() {
        dialog?.let {
            it.dismiss()
            dialog = null
        }
    }
    
    /**
     * Called from init. It builds the content view and creates the dialog but does not attach the
     * view; show() does that.
     */
    fun setupDialog() {
        contentView = createView()
        contentView?.let { it.backgroundColor = ResourceUtils.getColor(context, 2131100201) }
        
        dialog = BottomSheetDialog(context, 2131951827)
    }
    
    /**
     * Flips the stored value for the key and mirrors it on the given view. A missing key counts as
     * false, so the first tap stores true. A second tap stores false, and the key then stays in
     * the map with a false value.
     */
    fun toggleCover(coverKey: String, view: CheckableListItemView) {
        // Toggle selection state
        val isSelected = mSelectedCovers[coverKey] == true
        mSelectedCovers[coverKey] = !isSelected
        
        // Update checkbox
        view.setChecked(!isSelected)
    }
    
    /**
     * Re-registered on every show(). Setting an OnClickListener replaces the earlier one rather
     * than adding another.
     */
    fun setClickListeners() {
        btnSubmit.setOnClickListener {
            // Call the listener with all selected covers
            listener?.onSubmit(mSelectedCovers)
            dismiss()
        }
        
        ivClose.setOnClickListener {
            dismiss()
        }
    }
    
    /**
     * Returns this so it can be chained with setSelectedCovers before show().
     */
    fun setOnSubmitListener(listener: OnSubmitListener): ExtraCoverSelectBottomSheet {
        this.listener = listener
        return this
    }
    
    /**
     * Copies the entries into the sheet's own map, so later changes to the caller's map do not
     * reach the sheet. Keys not in the caller's map end up unchecked.
     */
    fun setSelectedCovers(selectedCovers: HashMap<String, Boolean>): ExtraCoverSelectBottomSheet {
        mSelectedCovers.clear()
        mSelectedCovers.putAll(selectedCovers)
        return this
    }
    
    /**
     * Must run after the constructor. It re-syncs the checkboxes because createView read the map
     * before setSelectedCovers could fill it.
     */
    fun show() {
        setClickListeners()
        
        // Update checkboxes based on selected covers
        checkboxGlassBreak.setChecked(mSelectedCovers["glass_break"] ?: false)
        checkboxAcidicSpray.setChecked(mSelectedCovers["acidic_spray"] ?: false)
        checkboxNaturalDisaster.setChecked(mSelectedCovers["natural_disaster"] ?: false)
        checkboxAccessoryRobbery.setChecked(mSelectedCovers["accessory_robbery"] ?: false)
        checkboxMarketFluctuation.setChecked(mSelectedCovers["market_fluctuation"] ?: false)
        checkboxTransportation.setChecked(mSelectedCovers["transportation"] ?: false)
        
        // contentView is non-null here because setupDialog, run from init, always assigns it.
        dialog?.setContentView(contentView!!)
        
        // setContentView wraps the view in the dialog's sheet container. Its parent is the view
        // that holds the BottomSheetBehavior, which from() looks up.
        bottomSheetBehavior = BottomSheetBehavior.from(contentView?.parent as View)
        bottomSheetBehavior?.let {
            it.state = BottomSheetBehavior.STATE_EXPANDED
            
            // Set after the state is forced to expanded, so it only governs the height used when
            // the sheet is collapsed.
            it.peekHeight = ResourceUtils.dpToPx(300)
            
            // A new callback is added on each call to show().
            it.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(view: View, slideOffset: Float) {
                    Logger.log("ExtraCoverSelectBottomSheet , progress: $slideOffset ")
                    // Qualified with the outer class because the parameter of the same name
                    // shadows the field.
                    this@ExtraCoverSelectBottomSheet.slideOffset = slideOffset
                    // Forces dispatchDraw to run again so the corner radius follows the new
                    // offset.
                    mRootLayout.invalidate()
                }
                
                override fun onStateChanged(view: View, newState: Int) {
                    when (newState) {
                        BottomSheetBehavior.STATE_DRAGGING -> 
                            Logger.log("ExtraCoverSelectBottomSheet , state= STATE_DRAGGING")
                        BottomSheetBehavior.STATE_SETTLING -> 
                            Logger.log("ExtraCoverSelectBottomSheet , state= STATE_SETTLING")
                        BottomSheetBehavior.STATE_EXPANDED -> 
                            Logger.log("ExtraCoverSelectBottomSheet , state= STATE_EXPANDED")
                        BottomSheetBehavior.STATE_COLLAPSED -> 
                            Logger.log("ExtraCoverSelectBottomSheet , state= STATE_COLLAPSED")
                        // Swiping the sheet away closes the dialog without calling the submit
                        // listener.
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            Logger.log("ExtraCoverSelectBottomSheet , state= STATE_HIDDEN")
                            dismiss()
                        }
                        BottomSheetBehavior.STATE_HALF_EXPANDED -> 
                            Logger.log("ExtraCoverSelectBottomSheet , state= STATE_HALF_EXPANDED")
                    }
                }
            })
        }
        
        // Shows the dialog only if it has not been dropped by an earlier dismiss().
        dialog?.show()
    }
}
