/*
 * Builds and runs a bottom-sheet dialog where the user marks car insurance discounts with six
 * checkboxes; four of them, when on, reveal buttons that pick a value from a popup list or a date
 * picker. Construction builds the whole view tree and the dialog at once. Callers then fill the
 * option lists and prior selections through chained setters, set a listener and call show(), which
 * wires the click handlers, brings the widgets in line with the stored state and expands the
 * sheet. All choices live in one string-keyed map of flags plus one field per picked value, which
 * the checkboxes, pickers and submit handler read and write. On submit, any group whose flag is on
 * but whose values are incomplete is switched off, then everything goes to the listener and the
 * dialog is dismissed.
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
import android.widget.PopupMenu

import androidx.core.widget.NestedScrollView
import androidx.transition.TransitionManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.mitavo.sundatepicker.DatePicker
import com.mitavo.sundatepicker.components.DateItem
import com.mitavo.sundatepicker.interfaces.DateSetListener

import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.widget.CheckableListItemView
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.bannerslider.ArrowButton

import app.insurance.body.model.BodyBank
import app.insurance.body.model.BodyDiscount
import app.insurance.model2.InsureCompany as InsuranceCompany
import app.insurance.model2.ThirdPartyDiscount

import ir.mimelin.android.helper.LayoutHelper
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils

import java.util.Calendar

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.textColor

/**
 * Receives the expiry date from the date picker through onDateSet, because it passes itself to the
 * picker's builder as the DateSetListener.
 */
class CarBodyDiscountSelectBottomSheet(private val context: Context) : DateSetListener {

    /**
     * Expiry date of the current body insurance, null until passed in through setSelectedValues or
     * picked. The body discount group counts as complete only when both this and
     * selectedBodyDiscount are set.
     */
    private var bodyInsuranceExpiry: DateItem? = null

    /**
     * Gives an HSButton the same colour for its outline and its text, and returns the button.
     * selectedColor marks a button whose value has been picked; unselectedColor marks one still
     * showing its prompt.
     */
    fun styleHsButton(button: HSButton, color: Int) = button.apply {
        strokeColor = ColorStateList.valueOf(color)
        textColor = color
    }

    /**
     * Same styling as styleHsButton, for the ArrowButton rows that open popup lists.
     */
    fun styleArrowButton(button: ArrowButton, color: Int) = button.apply {
        strokeColor = ColorStateList.valueOf(color)
        textColor = color
    }

    fun showView(view: View) {
        view.visibility = View.VISIBLE
    }


    /**
     * GONE rather than INVISIBLE, so a hidden picker row takes no space and the rows below it move
     * up.
     */
    fun hideView(view: View) {
        view.visibility = View.GONE
    }

    /**
     * Only VISIBLE counts, so both INVISIBLE and GONE return false.
     */
    fun isViewVisible(view: View): Boolean {
        return view.visibility == View.VISIBLE
    }

    // Callback interface
    interface SelectionListener {
        /**
         * Called once per submit with the flag map and the picked values, after the submit handler
         * has cleared incomplete groups. The map passed is this sheet's own instance, not a copy.
         */
        fun onConfirm(
            selectedDiscounts: HashMap<String, Boolean>,
            selectedBodyDiscount: BodyDiscount?,
            bodyInsuranceExpiry: DateItem?,
            selectedThirdPartyDiscount: ThirdPartyDiscount?,
            selectedThirdPartyCompany: InsuranceCompany?,
            selectedLifeInsurance: InsuranceCompany?,
            selectedLongTermAccount: BodyBank?
        )
    }

    // Dialog hosting the sheet and its behavior
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * Set in show() from the parent view that setContentView wraps around the content.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    // Map to track which discounts are selected
    private val selectedDiscounts = HashMap<String, Boolean>()

    // Selected values for different discount types
    private var selectedBodyDiscount: BodyDiscount? = null
    /**
     * Picked third-party discount; the submit handler keeps it only if selectedThirdPartyCompany
     * is also set.
     */
    private var selectedThirdPartyDiscount: ThirdPartyDiscount? = null
    private var selectedThirdPartyCompany: InsuranceCompany? = null
    private var selectedLifeInsuranceCompany: InsuranceCompany? = null
    /**
     * Bank chosen for the long-term account group, the only value that group needs.
     */
    private var selectedLongTermBank: BodyBank? = null

    // Listener for selection events
    private var listener: SelectionListener? = null

    // Main content sections
    private lateinit var rootLayout: FrameLayout
    private lateinit var topShadow: View
    private lateinit var scrollView: NestedScrollView
    private lateinit var containerLayout: LinearLayout
    private lateinit var checkboxImported: CheckableListItemView
    private lateinit var checkboxZeroKilometer: CheckableListItemView
    private lateinit var checkboxCarBodyDiscount: CheckableListItemView
    private lateinit var checkboxCarThirdPartyDiscount: CheckableListItemView
    private lateinit var checkboxLifeInsurance: CheckableListItemView
    private lateinit var checkboxHaveLongTermAccount: CheckableListItemView
    private lateinit var btnSelectBodyDiscount: ArrowButton
    private lateinit var btnSelectBodyInsuranceExpiry: HSButton
    private lateinit var btnSelectThirdPartyInsuranceCompany: ArrowButton
    private lateinit var btnSelectThirdPartyDiscount: ArrowButton
    private lateinit var btnSelectLifeInsuranceCompany: ArrowButton
    private lateinit var btnSelectLongTermAccountBank: ArrowButton
    private lateinit var titleView: HSTextView
    private lateinit var closeIcon: ImageView
    private lateinit var submitLayout: LinearLayout
    private lateinit var btnSubmit: HSButton
    private lateinit var bottomShadow: View
    private lateinit var contentView: View
    /**
     * Option lists for the popup menus, filled by the setters below. Each popup item stores its
     * list index as its group id and is mapped back by that index, so a list must not shrink
     * between opening a popup and picking from it.
     */
    private val bodyDiscounts = ArrayList<BodyDiscount>()
    private val thirdPartyDiscounts = ArrayList<ThirdPartyDiscount>()
    private val longTermBanks = ArrayList<BodyBank>()
    private val insurers = ArrayList<InsuranceCompany>()
    /**
     * Latest slide progress of the sheet, written by the onSlide callback in show() and read by
     * the root view's dispatchDraw to size the top corner radius.
     */
    private var slideOffset = 0f
    /**
     * Stroke and text colour for a button that holds a picked value; unselectedColor below is used
     * for buttons still showing a prompt.
     */
    private val selectedColor = ResourceUtils.getColor(context, R.color.body_discount_blue)
    private val unselectedColor = ResourceUtils.getColor(context, R.color.body_discount_grey)
    /**
     * Runs after the property initializers above it, so selectedColor, unselectedColor,
     * slideOffset and selectedDiscounts already hold their values when createContentView reads
     * them. Moving this block above those declarations would let initView see them still unset.
     */
    init {
        initView()
    }

    /**
     * Replaces rather than appends: the sheet's list is cleared and refilled with the caller's
     * items, so later changes to the caller's list do not reach the popup. Returns the sheet for
     * chaining.
     */
    fun setLongTermBanks(list: ArrayList<BodyBank>): CarBodyDiscountSelectBottomSheet {
        longTermBanks.clear()
        longTermBanks.addAll(list)
        return this
    }

    /**
     * Fills the body discount popup, with the same clear-then-copy rule as setLongTermBanks.
     */
    fun setBodyDiscounts(list: ArrayList<BodyDiscount>): CarBodyDiscountSelectBottomSheet {
        bodyDiscounts.clear()
        bodyDiscounts.addAll(list)
        return this
    }

    /**
     * One list serves both the third-party company popup and the life insurance company popup.
     */
    fun setInsurers(list: ArrayList<InsuranceCompany>): CarBodyDiscountSelectBottomSheet {
        insurers.clear()
        insurers.addAll(list)
        return this
    }

    /**
     * Fills the third-party discount popup, again replacing any earlier items.
     */
    fun setThirdPartyDiscounts(list: ArrayList<ThirdPartyDiscount>): CarBodyDiscountSelectBottomSheet {
        thirdPartyDiscounts.clear()
        thirdPartyDiscounts.addAll(list)
        return this
    }

    /**
     * Closes the dialog and drops the reference. initView is the only place that creates a dialog,
     * so afterwards every call made through bottomSheetDialog?. does nothing.
     */
    fun dismissDialog() {
        bottomSheetDialog?.dismiss()
        bottomSheetDialog = null
    }

    fun createContentView(): View {
        // The root is a FrameLayout subclass so it can paint a rounded band behind its children,
        // with corners that follow the sheet's drag.
        rootLayout = object : FrameLayout(context) {
            val topCornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.FILL
                color = ResourceUtils.getColor(context, R.color.tradeBackgroundColor)
            }

            override fun dispatchDraw(canvas: Canvas?) {
                // The radius shrinks as the sheet opens: from a 16 dp base, progress 0 gives 16
                // dp, 0.5 gives 8 dp and 1 gives square corners. Negative progress, which
                // BottomSheetBehavior reports below the peek height, makes it larger than 16 dp.
                val radius = ResourceUtils.dpToPx(16) * (1f - slideOffset)
                // The band covers the full width and the top 32 dp, filled with the trade
                // background colour.
                canvas?.drawRoundRect(
                    RectF(
                        0f,
                        0f,
                        measuredWidth.toFloat(),
                        ResourceUtils.dpToPx(32).toFloat()
                    ),
                    radius,
                    radius,
                    topCornerPaint
                )
                // Called after the band is drawn, so every child is painted on top of it.
                super.dispatchDraw(canvas)
            }
        }

        titleView = HSTextView(
            context, 2131296262, 14f, R.color.mainTextColor
        ).apply { setText(R.string.carBody3rdDiscount) }

        // Tinted with the same blue used for selected buttons. Its click handler is set in
        // setupClickListeners, not here.
        closeIcon = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER
            setColorFilter(ResourceUtils.getColor(context, R.color.body_discount_blue))
            setImageResource(R.drawable.ic_close_vidget)
            setPadding(
                ResourceUtils.dpToPx(8),
                ResourceUtils.dpToPx(8),
                ResourceUtils.dpToPx(8),
                ResourceUtils.dpToPx(8)
            )
            ViewUtils.applyClickEffect(this)
            isClickable = true
        }

        // Placed in the top right corner, 12 dp in from the right edge and 8 dp down from the top.
        rootLayout.addView(
            closeIcon, LayoutHelper.createFrame(
                32,
                32,
                Gravity.RIGHT or Gravity.TOP
            ).apply {
                rightMargin = ResourceUtils.dpToPx(12)
                topMargin = ResourceUtils.dpToPx(8)
            })

        rootLayout.addView(
            titleView,
            LayoutHelper.createFrame(
                LayoutHelper.wrapContent(),
                LayoutHelper.wrapContent(),
                Gravity.RIGHT or Gravity.TOP
            ).apply {
                // The 56 dp right margin keeps the title to the left of the close icon, which
                // starts 12 dp in from the same edge.
                rightMargin = ResourceUtils.dpToPx(56)
                topMargin = ResourceUtils.dpToPx(12)
            }
        )

        topShadow = View(context).apply {
            setBackgroundResource(R.drawable.shadow_up)
        }

        scrollView = NestedScrollView(context)
        // Starts 56 dp down, below the header row formed by the title and the close icon. The top
        // shadow is placed at the same offset.
        rootLayout.addView(scrollView, LayoutHelper.createFrame(
            LayoutHelper.matchParent(),
            LayoutHelper.matchParent()
        ).apply {
            topMargin = ResourceUtils.dpToPx(56)
        })

        containerLayout = LinearLayout(context).apply {
            weightSum = 1f
            orientation = LinearLayout.VERTICAL
            clipToPadding = false
            // The 120 dp bottom padding, with clipToPadding off, lets the last rows scroll up past
            // the submit bar (height 88) and its 3 dp shadow, which both overlay the bottom of the
            // root.
            setPadding(0, 0, 0, ResourceUtils.dpToPx(120))
        }

        // The initial checked state is read from selectedDiscounts, which is still empty during
        // construction, so every box starts unchecked. show() reapplies the map after
        // setSelectedValues has filled it. A click flips the key through toggleDiscount.
        checkboxImported = CheckableListItemView(containerLayout.context).apply {
            setTitle(R.string.bodyImported)
            setChecked(selectedDiscounts["imported"] ?: false)
            setOnClickListener { toggleDiscount("imported", this) }
        }

        // The imported and zero-kilometer flags have no picker of their own, so toggleDiscount
        // only flips their keys.
        checkboxZeroKilometer = CheckableListItemView(containerLayout.context).apply {
            setTitle(R.string.bodyZeroKilometer)
            setChecked(selectedDiscounts["zero_kilometers"] ?: false)
            setOnClickListener { toggleDiscount("zero_kilometers", this) }
        }

        // Controls the body discount pair below it: the discount button and the expiry date
        // button.
        checkboxCarBodyDiscount = CheckableListItemView(containerLayout.context).apply {
            setTitle(R.string.bodyDiscount)
            setChecked(selectedDiscounts["have_body_discount"] ?: false)
            setOnClickListener { toggleDiscount("have_body_discount", this) }
        }

        // Picker rows start hidden and grey. toggleDiscount or show() reveals them when their flag
        // is on.
        btnSelectBodyDiscount = ArrowButton(containerLayout.context, R.string.bodySelectDiscount).apply {
            styleArrowButton(this, unselectedColor)
            hideView(this)
        }

        btnSelectBodyInsuranceExpiry = HSButton(
            containerLayout.context,
            R.attr.materialButtonOutlinedStyle,
            R.string.bodySelectInsuranceExpiry
        ).apply {
            styleHsButton(this, unselectedColor)
            hideView(this)
        }

        // Controls two rows: the insurer button and the third-party discount button.
        checkboxCarThirdPartyDiscount = CheckableListItemView(containerLayout.context).apply {
            setTitle(R.string.bodyThirdPartyDiscount)
            setChecked(selectedDiscounts["third_party_discount"] ?: false)
            setOnClickListener { toggleDiscount("third_party_discount", this) }
        }

        btnSelectThirdPartyInsuranceCompany = ArrowButton(containerLayout.context, R.string.selectInsurer).apply {
            styleArrowButton(this, unselectedColor)
            hideView(this)
        }

        btnSelectThirdPartyDiscount = ArrowButton(containerLayout.context, R.string.bodySelectThirdPartyDiscount).apply {
            styleArrowButton(this, unselectedColor)
            hideView(this)
        }

        // Controls the single life insurance company row.
        checkboxLifeInsurance = CheckableListItemView(containerLayout.context).apply {
            setTitle(R.string.bodyLifeInsurance)
            setChecked(selectedDiscounts["life_insurance"] ?: false)
            setOnClickListener { toggleDiscount("life_insurance", this) }
        }

        btnSelectLifeInsuranceCompany = ArrowButton(containerLayout.context, R.string.selectInsurer).apply {
            styleArrowButton(this, unselectedColor)
            hideView(this)
        }

        // Controls the single bank row.
        checkboxHaveLongTermAccount = CheckableListItemView(containerLayout.context).apply {
            setTitle(R.string.bodyHaveLongTermAccount)
            setChecked(selectedDiscounts["long_term_account"] ?: false)
            setOnClickListener { toggleDiscount("long_term_account", this) }
        }

        btnSelectLongTermAccountBank = ArrowButton(containerLayout.context, R.string.selectBankAccount).apply {
            styleArrowButton(this, unselectedColor)
            hideView(this)
        }

        // Rows are added in this order, so each picker row sits directly under the checkbox that
        // reveals it.
        containerLayout.addView(
            checkboxImported, LayoutHelper.createLinear(
                LayoutHelper.matchParent(),
                LayoutHelper.wrapContent()
            )
        )
        containerLayout.addView(
            checkboxZeroKilometer, LayoutHelper.createLinear(
                LayoutHelper.matchParent(),
                LayoutHelper.wrapContent()
            )
        )
        containerLayout.addView(
            checkboxCarBodyDiscount, LayoutHelper.createLinear(
                LayoutHelper.matchParent(),
                LayoutHelper.wrapContent()
            )
        )
        // Picker rows get a height given as 48, an 8 dp top margin and 48 dp on each side, which
        // indents them under their checkbox.
        containerLayout.addView(btnSelectBodyDiscount, LayoutHelper.createLinear(
            LayoutHelper.matchParent(),
            48
        ).apply {
            gravity = Gravity.RIGHT
            topMargin = ResourceUtils.dpToPx(8)
            leftMargin = ResourceUtils.dpToPx(48)
            rightMargin = ResourceUtils.dpToPx(48)
        })
        containerLayout.addView(btnSelectBodyInsuranceExpiry, LayoutHelper.createLinear(
            LayoutHelper.matchParent(),
            48
        ).apply {
            gravity = Gravity.RIGHT
            topMargin = ResourceUtils.dpToPx(8)
            leftMargin = ResourceUtils.dpToPx(48)
            rightMargin = ResourceUtils.dpToPx(48)
        })
        containerLayout.addView(
            checkboxCarThirdPartyDiscount, LayoutHelper.createLinear(
                LayoutHelper.matchParent(),
                LayoutHelper.wrapContent()
            )
        )
        containerLayout.addView(btnSelectThirdPartyInsuranceCompany, LayoutHelper.createLinear(
            LayoutHelper.matchParent(),
            48
        ).apply {
            gravity = Gravity.RIGHT
            topMargin = ResourceUtils.dpToPx(8)
            leftMargin = ResourceUtils.dpToPx(48)
            rightMargin = ResourceUtils.dpToPx(48)
        })
        containerLayout.addView(btnSelectThirdPartyDiscount, LayoutHelper.createLinear(
            LayoutHelper.matchParent(),
            48
        ).apply {
            gravity = Gravity.RIGHT
            topMargin = ResourceUtils.dpToPx(8)
            leftMargin = ResourceUtils.dpToPx(48)
            rightMargin = ResourceUtils.dpToPx(48)
        })
        containerLayout.addView(
            checkboxLifeInsurance, LayoutHelper.createLinear(
                LayoutHelper.matchParent(),
                LayoutHelper.wrapContent()
            )
        )
        containerLayout.addView(btnSelectLifeInsuranceCompany, LayoutHelper.createLinear(
            LayoutHelper.matchParent(),
            48
        ).apply {
            gravity = Gravity.RIGHT
            topMargin = ResourceUtils.dpToPx(8)
            leftMargin = ResourceUtils.dpToPx(48)
            rightMargin = ResourceUtils.dpToPx(48)
        })

        containerLayout.addView(checkboxHaveLongTermAccount, LayoutHelper.createLinear(
            LayoutHelper.matchParent(),
            LayoutHelper.wrapContent()
        ))
        containerLayout.addView(btnSelectLongTermAccountBank, LayoutHelper.createLinear(
            LayoutHelper.matchParent(),
            48
        ).apply {
            gravity = Gravity.RIGHT
            topMargin = ResourceUtils.dpToPx(8)
            leftMargin = ResourceUtils.dpToPx(48)
            rightMargin = ResourceUtils.dpToPx(48)
        })

        // The container is the scroll view's only child.
        scrollView.addView(
            containerLayout, LayoutHelper.createLinear(
                LayoutHelper.matchParent(),
                LayoutHelper.wrapContent()
            )
        )

        // Added after the scroll view, so it draws over the top edge of the scrolling content.
        rootLayout.addView(topShadow, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            ResourceUtils.dpToPx(3)
        ).apply {
            gravity = Gravity.TOP
            topMargin = ResourceUtils.dpToPx(56)
        })

        // Filled button in the same blue. Its click handler, set in setupClickListeners, runs the
        // submit checks.
        btnSubmit = HSButton(
            context, R.attr.materialButtonStyle, R.string.confirmSelectDiscount
        ).apply {
            backgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, R.color.body_discount_blue))
        }

        // White bar that centres the submit button, with 16 dp on each side.
        submitLayout = LinearLayout(context).apply {
            backgroundColor = Color.WHITE
            gravity = Gravity.CENTER
            addView(btnSubmit, LayoutHelper.createLinear(
                LayoutHelper.matchParent(),
                48
            ).apply {
                rightMargin = ResourceUtils.dpToPx(16)
                leftMargin = ResourceUtils.dpToPx(16)
            })
        }

        // Pinned to the bottom of the root and drawn over the scroll view, which is why the
        // container carries bottom padding.
        rootLayout.addView(
            submitLayout, LayoutHelper.createFrame(
                LayoutHelper.matchParent(),
                88,
                Gravity.BOTTOM
            )
        )
        bottomShadow = View(context).apply {
            backgroundResource = R.drawable.shadow_down
        }
        // Its 88 dp bottom margin places it on the top edge of the submit bar.
        rootLayout.addView(bottomShadow, LayoutHelper.createFrame(
            LayoutHelper.matchParent(),
            3,
            Gravity.BOTTOM
        ).apply {
            bottomMargin = ResourceUtils.dpToPx(88)
        })

        return rootLayout
    }

    /**
     * Called once, from the init block. Builds the view tree and the dialog but does not attach
     * one to the other; show() does that.
     */
    fun initView() {
        contentView = createContentView()

        contentView.backgroundColor = ResourceUtils.getColor(context, R.color.navigation_bar_color)

        bottomSheetDialog = BottomSheetDialog(context, R.style.BottomSheetDialog)
    }

    /**
     * Only one listener is held; a second call replaces the first.
     */
    fun setListener(listener: SelectionListener): CarBodyDiscountSelectBottomSheet {
        this.listener = listener
        return this
    }

    /**
     * Must be called before show(), which is where the widgets are brought in line with these
     * values. The flag map's entries are copied into the sheet's own map, replacing any earlier
     * ones, while the picked values are stored as given.
     */
    fun setSelectedValues(
        selectedCovers: HashMap<String, Boolean>,
        bodyDiscount: BodyDiscount?,
        bodyInsuranceExpiry: DateItem?,
        thirdPartyDiscount: ThirdPartyDiscount?,
        thirdPartyCompany: InsuranceCompany?,
        lifeInsuranceCompany: InsuranceCompany?,
        longTermBank: BodyBank?
    ): CarBodyDiscountSelectBottomSheet {
        selectedDiscounts.clear()
        selectedDiscounts.putAll(selectedCovers)

        selectedBodyDiscount = bodyDiscount
        this.bodyInsuranceExpiry = bodyInsuranceExpiry
        selectedThirdPartyDiscount = thirdPartyDiscount
        selectedThirdPartyCompany = thirdPartyCompany
        selectedLifeInsuranceCompany = lifeInsuranceCompany
        selectedLongTermBank = longTermBank

        return this
    }

    /**
     * Flips the flag for discountType and the checkbox passed in. A key that is absent or false
     * counts as off and is switched on; for example, "imported" before any click is absent and
     * becomes true. Turning a group off hides its picker rows but leaves its picked values in
     * their fields.
     */
    fun toggleDiscount(discountType: String, checkElement: CheckableListItemView) {
        if (selectedDiscounts.containsKey(discountType) && selectedDiscounts[discountType] == true) {
            selectedDiscounts[discountType] = false
            checkElement.setChecked(false)
            // For each group, the visibility of one button decides whether its rows are already in
            // the wanted state, so no transition starts when there is nothing to change.
            when (discountType) {
                "have_body_discount" -> {
                    if (isViewVisible(btnSelectBodyDiscount)) {
                        // Must come before the visibility changes, so the container animates the
                        // rows collapsing.
                        TransitionManager.beginDelayedTransition(containerLayout)
                        hideView(btnSelectBodyDiscount)
                        hideView(btnSelectBodyInsuranceExpiry)
                    }
                }

                "third_party_discount" -> {
                    if (isViewVisible(btnSelectThirdPartyDiscount)) {
                        TransitionManager.beginDelayedTransition(containerLayout)
                        hideView(btnSelectThirdPartyDiscount)
                        hideView(btnSelectThirdPartyInsuranceCompany)
                    }
                }

                "life_insurance" -> {
                    if (isViewVisible(btnSelectLifeInsuranceCompany)) {
                        TransitionManager.beginDelayedTransition(containerLayout)
                        hideView(btnSelectLifeInsuranceCompany)
                    }
                }

                "long_term_account" -> {
                    if (isViewVisible(btnSelectLongTermAccountBank)) {
                        TransitionManager.beginDelayedTransition(containerLayout)
                        hideView(btnSelectLongTermAccountBank)
                    }
                }
            }
        } else {
            // Any key not named in the when below, such as "imported", only gets its flag set.
            selectedDiscounts[discountType] = true
            checkElement.setChecked(true)
            when (discountType) {
                "have_body_discount" -> {
                    if (!isViewVisible(btnSelectBodyDiscount)) {
                        TransitionManager.beginDelayedTransition(containerLayout)
                        showView(btnSelectBodyDiscount)
                        showView(btnSelectBodyInsuranceExpiry)
                    }
                }

                "third_party_discount" -> {
                    if (!isViewVisible(btnSelectThirdPartyDiscount)) {
                        TransitionManager.beginDelayedTransition(containerLayout)
                        showView(btnSelectThirdPartyDiscount)
                        showView(btnSelectThirdPartyInsuranceCompany)
                    }
                }

                "life_insurance" -> {
                    if (!isViewVisible(btnSelectLifeInsuranceCompany)) {
                        TransitionManager.beginDelayedTransition(containerLayout)
                        showView(btnSelectLifeInsuranceCompany)
                    }
                }

                "long_term_account" -> {
                    if (!isViewVisible(btnSelectLongTermAccountBank)) {
                        TransitionManager.beginDelayedTransition(containerLayout)
                        showView(btnSelectLongTermAccountBank)
                    }
                }
            }
        }
    }


    /**
     * Sets every click handler. It runs from show(), and setOnClickListener replaces any earlier
     * handler, so calling show() again does not stack handlers.
     */
    fun setupClickListeners() {
        btnSubmit.setOnClickListener {
            // The body group needs both values. With a discount picked but no expiry, the flag is
            // turned off and both fields are cleared. The third-party pair below follows the same
            // rule.
            if (selectedBodyDiscount == null || bodyInsuranceExpiry == null) {
                selectedDiscounts["have_body_discount"] = false
                selectedBodyDiscount = null
                bodyInsuranceExpiry = null
            }
            if (selectedThirdPartyDiscount == null || selectedThirdPartyCompany == null) {
                selectedDiscounts["third_party_discount"] = false
                selectedThirdPartyCompany = null
                selectedThirdPartyDiscount = null
            }
            // Single-value groups only lose their flag, since their value is already null here.
            if (selectedLifeInsuranceCompany == null) selectedDiscounts["life_insurance"] = false
            if (selectedLongTermBank == null) selectedDiscounts["long_term_account"] = false
            // Groups whose flag is off still pass any values that are set, so the listener gets
            // flags and values side by side.
            listener?.onConfirm(
                selectedDiscounts,
                selectedBodyDiscount,
                bodyInsuranceExpiry,
                selectedThirdPartyDiscount,
                selectedThirdPartyCompany,
                selectedLifeInsuranceCompany,
                selectedLongTermBank
            )
            // Dismissal follows the callback, so the listener runs while the dialog is still open.
            dismissDialog()
        }

        closeIcon.setOnClickListener {
            dismissDialog()
        }

        // Builds a fresh menu on each click. Each item is added with its list index as group id
        // and 0 as item id and order, so items appear in the order added. The click handler maps
        // back by groupId: picking the third title gives groupId 2 and bodyDiscounts[2].
        btnSelectBodyDiscount.setOnClickListener { view ->
            val popup = PopupMenu(view.context, view)
            bodyDiscounts.forEachIndexed { i, it ->
                popup.menu.add(i, 0, 0, it.titlex)
            }

            // Stores the pick, shows its title on the button and turns the button to the selected
            // colour. Returning true marks the click as handled.
            popup.setOnMenuItemClickListener { item ->
                selectedBodyDiscount = bodyDiscounts[item.groupId]
                btnSelectBodyDiscount.text = selectedBodyDiscount?.titlex
                styleArrowButton(btnSelectBodyDiscount, selectedColor)
                true
            }
            popup.show()
        }

        // REQUEST_ID lets onDateSet() tell this picker's result apart from others. Without a stored
        // expiry, a new DateItem() seeds the picker.
        btnSelectBodyInsuranceExpiry.setOnClickListener {
            // The picker is shown only when the sheet's context is a BaseActivity, whose fragment
            // manager hosts it. With any other context the click does nothing.
            DatePicker.Builder().apply {
                id(REQUEST_ID)
                future(true)
                val date = bodyInsuranceExpiry ?: DateItem()
                // Arguments go in day, month, year order here, while onDateSet stores the result
                // with setDate in year, month, day order.
                this.date(date.day, date.month, date.year)
                (this@CarBodyDiscountSelectBottomSheet.getContext() as? BaseActivity)?.supportFragmentManager?.let { fragmentManager ->
                    build(this@CarBodyDiscountSelectBottomSheet).show(fragmentManager, "")
                }
            }
        }

        // Reads from insurers, the same list the life insurance button uses; both map back by
        // group id.
        btnSelectThirdPartyInsuranceCompany.setOnClickListener { view ->
            val popup = PopupMenu(view.context, view)
            insurers.forEachIndexed { i, it ->
                popup.menu.add(i, 0, 0, it.name)
            }

            popup.setOnMenuItemClickListener { item ->
                selectedThirdPartyCompany = insurers[item.groupId]
                btnSelectThirdPartyInsuranceCompany.text = selectedThirdPartyCompany?.name
                styleArrowButton(btnSelectThirdPartyInsuranceCompany, selectedColor)
                true
            }
            popup.show()
        }

        // Uses each discount's title, where the body discount popup uses titlex.
        btnSelectThirdPartyDiscount.setOnClickListener { view ->
            val popup = PopupMenu(view.context, view)
            thirdPartyDiscounts.forEachIndexed { i, it ->
                popup.menu.add(i, 0, 0, it.title)
            }

            popup.setOnMenuItemClickListener { item ->
                selectedThirdPartyDiscount = thirdPartyDiscounts[item.groupId]
                btnSelectThirdPartyDiscount.text = selectedThirdPartyDiscount?.title
                styleArrowButton(btnSelectThirdPartyDiscount, selectedColor)
                true
            }
            popup.show()
        }

        // Life insurance picks from the same insurers list, and its choice is kept apart from the
        // third-party company.
        btnSelectLifeInsuranceCompany.setOnClickListener { view ->
            val popup = PopupMenu(view.context, view)
            insurers.forEachIndexed { i, it ->
                popup.menu.add(i, 0, 0, it.name)
            }

            popup.setOnMenuItemClickListener { item ->
                selectedLifeInsuranceCompany = insurers[item.groupId]
                btnSelectLifeInsuranceCompany.text = selectedLifeInsuranceCompany?.name
                styleArrowButton(btnSelectLifeInsuranceCompany, selectedColor)
                true
            }
            popup.show()
        }

        // The bank popup reads from longTermBanks, which setLongTermBanks fills.
        btnSelectLongTermAccountBank.setOnClickListener { view ->
            val popup = PopupMenu(view.context, view)
            longTermBanks.forEachIndexed { i, it ->
                popup.menu.add(i, 0, 0, it.name)
            }

            popup.setOnMenuItemClickListener { item ->
                selectedLongTermBank = longTermBanks[item.groupId]
                btnSelectLongTermAccountBank.text = selectedLongTermBank?.name
                styleArrowButton(btnSelectLongTermAccountBank, selectedColor)
                true
            }
            popup.show()
        }
    }

    /**
     * Must follow setSelectedValues and the list setters, since it reads their state here before
     * opening the dialog.
     */
    fun show() {
        setupClickListeners()

        // Reapplies the flags, because the checkboxes were last set during construction, when the
        // map was still empty.
        checkboxImported.setChecked(selectedDiscounts["imported"] ?: false)
        checkboxZeroKilometer.setChecked(selectedDiscounts["zero_kilometers"] ?: false)
        checkboxCarBodyDiscount.setChecked(selectedDiscounts["have_body_discount"] ?: false)
        checkboxCarThirdPartyDiscount.setChecked(selectedDiscounts["third_party_discount"] ?: false)
        checkboxLifeInsurance.setChecked(selectedDiscounts["life_insurance"] ?: false)
        checkboxHaveLongTermAccount.setChecked(selectedDiscounts["long_term_account"] ?: false)

        // A flag that is on is kept only if its values are complete. Example: a true flag with a
        // body discount but a null expiry unchecks the box, stores false and resets both rows to
        // their grey prompt text. A flag that is off skips the block and leaves the rows as they
        // are.
        if (selectedDiscounts["have_body_discount"] == true) {
            if (selectedBodyDiscount != null && bodyInsuranceExpiry != null) {
                showView(btnSelectBodyDiscount)
                showView(btnSelectBodyInsuranceExpiry)
                btnSelectBodyDiscount.text = selectedBodyDiscount?.titlex
                styleArrowButton(btnSelectBodyDiscount, selectedColor)
                // The expiry label comes from ResourceUtils.formatDate, the same as after a pick
                // in onDateSet.
                btnSelectBodyInsuranceExpiry.text = bodyInsuranceExpiry?.let { ResourceUtils.formatDate(it) }
                styleHsButton(btnSelectBodyInsuranceExpiry, selectedColor)
            } else {
                checkboxCarBodyDiscount.setChecked(false)
                selectedDiscounts["have_body_discount"] = false
                hideView(btnSelectBodyDiscount)
                hideView(btnSelectBodyInsuranceExpiry)

                btnSelectBodyDiscount.text =  context.getString(R.string.bodySelectDiscount)
                styleArrowButton(btnSelectBodyDiscount, unselectedColor)
                btnSelectBodyInsuranceExpiry.text = context.getString(R.string.bodySelectInsuranceExpiry)
                styleHsButton(btnSelectBodyInsuranceExpiry, unselectedColor)
            }
        }

        // Same check for the third-party pair: both the discount and the company are required.
        if (selectedDiscounts["third_party_discount"] == true) {
            if (selectedThirdPartyDiscount != null && selectedThirdPartyCompany != null) {
                showView(btnSelectThirdPartyDiscount)
                showView(btnSelectThirdPartyInsuranceCompany)
                btnSelectThirdPartyDiscount.text = selectedThirdPartyDiscount?.title
                styleArrowButton(btnSelectThirdPartyDiscount, selectedColor)
                btnSelectThirdPartyInsuranceCompany.text = selectedThirdPartyCompany?.name
                styleArrowButton(btnSelectThirdPartyInsuranceCompany, selectedColor)
            } else {
                checkboxCarThirdPartyDiscount.setChecked(false)
                selectedDiscounts["third_party_discount"] = false
                hideView(btnSelectThirdPartyDiscount)
                hideView(btnSelectThirdPartyInsuranceCompany)

                btnSelectThirdPartyDiscount.text =  context.getString(R.string.bodySelectThirdPartyDiscount)
                styleArrowButton(btnSelectThirdPartyDiscount, unselectedColor)
                btnSelectThirdPartyInsuranceCompany.text = context.getString(R.string.selectInsurer)
                styleArrowButton(btnSelectThirdPartyInsuranceCompany, unselectedColor)
            }
        }

        // Single-value groups need only their one value.
        if (selectedDiscounts["life_insurance"] == true) {
            if (selectedLifeInsuranceCompany != null) {
                showView(btnSelectLifeInsuranceCompany)
                btnSelectLifeInsuranceCompany.text = selectedLifeInsuranceCompany?.name
                styleArrowButton(btnSelectLifeInsuranceCompany, selectedColor)
            } else {
                checkboxLifeInsurance.setChecked(false)
                selectedDiscounts["life_insurance"] = false
                hideView(btnSelectLifeInsuranceCompany)

                btnSelectLifeInsuranceCompany.text = context.getString(R.string.selectInsurer)
                styleArrowButton(btnSelectLifeInsuranceCompany, unselectedColor)
            }
        }

        if (selectedDiscounts["long_term_account"] == true) {
            if (selectedLongTermBank != null) {
                showView(btnSelectLongTermAccountBank)
                btnSelectLongTermAccountBank.text = selectedLongTermBank?.name
                styleArrowButton(btnSelectLongTermAccountBank, selectedColor)
            } else {
                checkboxHaveLongTermAccount.setChecked(false)
                selectedDiscounts["long_term_account"] = false
                hideView(btnSelectLongTermAccountBank)

                btnSelectLongTermAccountBank.text = context.getString(R.string.selectBankAccount)
                styleArrowButton(btnSelectLongTermAccountBank, unselectedColor)
            }
        }

        // setContentView places the content inside the dialog's sheet container, which is why the
        // parent is read only after it. The non-null cast requires that this attach has happened.
        bottomSheetDialog?.setContentView(contentView)
        val parent = contentView.parent as View
        bottomSheetBehavior = BottomSheetBehavior.from(parent)
        bottomSheetBehavior?.apply {
            // Opens fully expanded. The 300 dp peek height is the height used when the sheet is
            // collapsed.
            state = BottomSheetBehavior.STATE_EXPANDED
            peekHeight = ResourceUtils.dpToPx(300)
            addBottomSheetCallback(
                object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onSlide(bottomSheet: View, progress: Float) {
                        Logger.log("ExtraCoverSelectBottomSheet , progress: $progress ")
                        // Stores the progress and invalidates the root, so dispatchDraw redraws
                        // the corners with the new radius.
                        slideOffset = progress
                        rootLayout.invalidate()
                    }

                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        when (newState) {
                            BottomSheetBehavior.STATE_DRAGGING -> Logger.log("ExtraCoverSelectBottomSheet , state= STATE_DRAGGING")
                            BottomSheetBehavior.STATE_SETTLING -> Logger.log("ExtraCoverSelectBottomSheet , state= STATE_SETTLING")
                            BottomSheetBehavior.STATE_EXPANDED -> Logger.log("ExtraCoverSelectBottomSheet , state= STATE_EXPANDED")
                            BottomSheetBehavior.STATE_COLLAPSED -> Logger.log("ExtraCoverSelectBottomSheet , state= STATE_COLLAPSED")
                            // Swiping the sheet fully down dismisses the dialog, the same as the
                            // close icon does.
                            BottomSheetBehavior.STATE_HIDDEN -> {
                                Logger.log("ExtraCoverSelectBottomSheet , state= STATE_HIDDEN")
                                dismissDialog()
                            }

                            BottomSheetBehavior.STATE_HALF_EXPANDED -> Logger.log("ExtraCoverSelectBottomSheet , state= STATE_HALF_EXPANDED")
                        }
                    }
                })
        }
        bottomSheetDialog?.show()
    }

    /**
     * Results with any other request id are ignored. Each pick writes into a new expiry object,
     * so an object passed to setSelectedValues is never changed here.
     */
    override fun onDateSet(
        requestId: Int,
        date: Calendar?,
        year: Int,
        month: Int,
        day: Int
    ) {
        if (requestId == REQUEST_ID) {
            bodyInsuranceExpiry = DateItem()
            // setDate takes year, month, day, while the picker builder's date() takes day, month,
            // year.
            bodyInsuranceExpiry?.setDate(year, month, day)
            // Same label format and colour that show() uses for a stored expiry.
            btnSelectBodyInsuranceExpiry.text = bodyInsuranceExpiry?.let { ResourceUtils.formatDate(it) }
            styleHsButton(btnSelectBodyInsuranceExpiry, selectedColor)
        }
    }

    /**
     * Returns the constructor's context. The date picker handler calls it with this@
     * qualification, so the call resolves to this method.
     */
    fun getContext(): Context {
        return context
    }

    companion object {
        /**
         * Passed to the picker and matched in onDateSet().
         */
        private const val REQUEST_ID = 13562
    }
}
