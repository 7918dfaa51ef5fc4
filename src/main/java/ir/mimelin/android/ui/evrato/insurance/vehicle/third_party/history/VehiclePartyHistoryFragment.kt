/*
 * Builds and runs the step of a vehicle third-party insurance flow that collects the former
 * policy's dates, two discounts and, optionally, three damage counts. The fragment builds its
 * views in code and stacks them in one ConstraintLayout column inside a ScrollView. Every choice
 * is written into the ThirdPartyInsuranceInfo passed in the "info" argument, and onResume reads
 * that object back into the inputs. The presenter fills five option lists through the HistoryView
 * setters. Bottom sheets report picks to onItemClick by a numeric code, and date pickers report to
 * onDateSet by picker id. Submit checks the fields in a fixed order before moving to step 5.
 */
package ir.mimelin.android.ui.evrato.insurance.vehicle.third_party.history

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import app.insurance.model2.Damage
import app.insurance.model2.ThirdPartyDiscount
import app.ui.base.BaseFragment
import ir.mimelin.android.ui.dialog.model.InfoItem
import app.insurance.thirdparty.history.HistoryView
import app.insurance.thirdparty.history.Presenter
import com.mitavo.sundatepicker.DatePicker
import com.mitavo.sundatepicker.components.DateItem
import com.mitavo.sundatepicker.components.JDF
import com.mitavo.sundatepicker.interfaces.DateSetListener
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import ir.mimelin.android.ui.evrato.insurance.vehicle.VehicleActivity
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.InputSelectable
import ir.mimelin.android.widget.InputSelectableStroke
import ir.mimelin.android.widget.ListItemView
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import org.jetbrains.anko.bottomPadding

class VehiclePartyHistoryFragment : BaseFragment(), HistoryView, SelectItemBottomSheet.OnItemClickListener, DateSetListener {

    /**
     * Read from the "info" argument in onCreate. Every picker and sheet callback writes into it,
     * and onResume and the submit check read from it, so it keeps the user's answers even when the
     * view is rebuilt.
     */
    private var insuranceInfo: ThirdPartyInsuranceInfo? = null

    /**
     * The five codes are passed to SelectItemBottomSheet when a sheet opens and come back in
     * onItemClick, which uses them to tell which list a position belongs to. Each one must stay
     * distinct.
     */
    private val thirdPartyDiscountCode = 0x01

    private val driverDiscountCode = 0x02

    private val financialDamageCode = 0x03

    private val lifeDamageCode = 0x04

    private val driverLifeDamageCode = 0x05

    /**
     * Mirrors insuranceInfo.hasFormerInsuranceUse. It is set by the toggle listener and by
     * onResume, and submit reads it to decide whether the three damage fields are required.
     */
    private var formerInsuranceUsed: Boolean = false

    /**
     * The five option lists start empty and are replaced by the presenter's setters. A sheet
     * opened before the matching load finishes gets the empty list.
     */
    private var thirdPartyDiscounts: ArrayList<ThirdPartyDiscount> = arrayListOf()
    private var driverDamageDiscounts: ArrayList<ThirdPartyDiscount> = arrayListOf()
    private var thirdPartyFinancialDamages: ArrayList<Damage> = arrayListOf()
    private var thirdPartyLifeDamages: ArrayList<Damage> = arrayListOf()
    private var driverLifeDamages: ArrayList<Damage> = arrayListOf()

    /**
     * formerStartDate seeds the end-date picker, and both are shown through
     * SelectedDate.toDateString. currentDate is set to today in initViews and seeds the start-date
     * picker.
     */
    private var formerStartDate = SelectedDate()
    private var formerEndDate = SelectedDate()
    private val currentDate = DateItem()

    /**
     * Set in onCreate and cleared only after the presenter loads succeed in initViews. A view
     * rebuilt on the same fragment instance therefore reuses the lists already held in the fields
     * instead of loading them again.
     */
    private var pendingPresenterInit = false

    /**
     * Creates every view and assigns the lateinit fields, places them in rootLayout, constrains
     * them, and returns the ScrollView as the fragment's root. It must run before initViews or
     * onResume touch any view field.
     */
    private fun buildView(context: Context): View {

        // ---- Views ----
        headerText = HSTextView(context, 2131296262, 16f, 2131099735).apply {
            // Each view gets a generated id because ConstraintSet addresses views only by id. A
            // view left without an id could not be connected.
            id = View.generateViewId()
        }
        formerInsuranceCompanyInput = InputSelectable(context).apply {
            id = View.generateViewId()
            // The company input gets no left icon resource. The five selectable inputs below do
            // get one, and their icon opens the markup sheet in initViews.
            setLeftIconRes(0)
        }
        formerInsuranceStartInput = InputSelectableStroke(context).apply {
            id = View.generateViewId()
        }
        formerInsuranceEndInput = InputSelectableStroke(context).apply {
            id = View.generateViewId()
        }
        thirdPartyDiscountInput = InputSelectable(context).apply {
            id = View.generateViewId()
            // initViews clears this icon when the company has no markups under the input's key.
            setLeftIconRes(2131231152)
            setLeftIconColor(ResourceUtils.getColor(context, 2131099735))
        }
        driverDamageDiscountInput = InputSelectable(context).apply {
            id = View.generateViewId()
            setLeftIconRes(2131231152)
            setLeftIconColor(ResourceUtils.getColor(context, 2131099735))
        }
        // This list item works as the yes/no switch for former-insurance use. Its click listener
        // in initViews toggles it and shows or hides the damage inputs.
        hasFormerInsuranceUseItem = ListItemView(context).also {
            it.id = View.generateViewId()
            it.setItem(InfoItem().apply {
                title = getString(2131886751)
                style = 3
                viewType = 1
                iconSize = 1
            })
        }
        financialDamageCountInput = InputSelectable(context).apply {
            id = View.generateViewId()
            setLeftIconRes(2131231152)
            setLeftIconColor(ResourceUtils.getColor(context, 2131099735))
        }
        lifeDamageCountInput = InputSelectable(context).apply {
            id = View.generateViewId()
            setLeftIconRes(2131231152)
            setLeftIconColor(ResourceUtils.getColor(context, 2131099735))
        }
        driverDamageCountInput = InputSelectable(context).apply {
            id = View.generateViewId()
            setLeftIconRes(2131231152)
            setLeftIconColor(ResourceUtils.getColor(context, 2131099735))
        }
        submitButton = HSButton(context, R.attr.materialButtonOutlinedStyle, 2131887304).apply {
            id = View.generateViewId()
            setTextColor(ResourceUtils.getColor(context, 2131099735))
            setStrokeColorResource(2131099735)
            setStrokeWidth(ResourceUtils.dpToPx(1))
        }
        // ----  (Main ConstraintLayout) ----
        rootLayout = ConstraintLayout(context).apply {
            id = View.generateViewId()
            // The 56 dp bottom padding, together with clipToPadding false, lets the last views
            // scroll into the padded strip instead of being cut off at the padding edge.
            bottomPadding = ResourceUtils.dpToPx(56)
            clipToPadding = false
            layoutParams = ConstraintLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            isClickable = true

            // Views are added in top-to-bottom order. All of them must be children before
            // setConstraints clones this layout, because the clone reads the current children.
            addView(headerText, ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            addView(formerInsuranceCompanyInput, ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            addView(formerInsuranceStartInput, ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            addView(formerInsuranceEndInput, ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            addView(thirdPartyDiscountInput, ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            addView(driverDamageDiscountInput, ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            addView(hasFormerInsuranceUseItem, ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            addView(financialDamageCountInput, ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            addView(lifeDamageCountInput, ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            addView(driverDamageCountInput, ConstraintLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
            // The submit button is the bottom of the chain, with a fixed 56 dp height.
            addView(submitButton, LinearLayout.LayoutParams(MATCH_PARENT, ResourceUtils.dpToPx(56)))
        }

        // ---- عبارات Constraint ----
        setConstraints()

        // ----  (ScrollView) ----
        scrollView = ScrollView(context)
        // Wrapping rootLayout lets the column scroll. The submit check calls smoothScrollTo on
        // this view to bring the first missing field into sight.
        scrollView.setBackgroundColor(ResourceUtils.getColor(context, 2131099772))
        scrollView.addView(rootLayout, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))

        return scrollView
    }

    /**
     * Pins each view's left and right to rootLayout with 16 dp margins. Each view's top is tied to
     * the bottom of the view above it, so inserting a view means re-pointing the next view's TOP
     * connection. When a view is GONE, the ConstraintLayout chain closes the gap.
     */
    private fun setConstraints() {
        ConstraintSet().also { c ->
            c.clone(rootLayout)

            // headerText
            c.connect(headerText.id, ConstraintSet.LEFT, rootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            c.connect(headerText.id, ConstraintSet.TOP, rootLayout.id, ConstraintSet.TOP, ResourceUtils.dpToPx(16))
            c.connect(headerText.id, ConstraintSet.RIGHT, rootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))

            // formerInsuranceCompanyInput
            c.connect(formerInsuranceCompanyInput.id, ConstraintSet.LEFT, rootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            c.connect(formerInsuranceCompanyInput.id, ConstraintSet.TOP, headerText.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))
            c.connect(formerInsuranceCompanyInput.id, ConstraintSet.RIGHT, rootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))

            // formerInsuranceStartInput
            c.connect(formerInsuranceStartInput.id, ConstraintSet.RIGHT, rootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
            c.connect(formerInsuranceStartInput.id, ConstraintSet.LEFT, rootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            c.connect(formerInsuranceStartInput.id, ConstraintSet.TOP, formerInsuranceCompanyInput.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))

            // formerInsuranceEndInput
            c.connect(formerInsuranceEndInput.id, ConstraintSet.LEFT, rootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            c.connect(formerInsuranceEndInput.id, ConstraintSet.RIGHT, rootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
            c.connect(formerInsuranceEndInput.id, ConstraintSet.TOP, formerInsuranceStartInput.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))

            // thirdPartyDiscountInput
            c.connect(thirdPartyDiscountInput.id, ConstraintSet.LEFT, rootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            c.connect(thirdPartyDiscountInput.id, ConstraintSet.RIGHT, rootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
            c.connect(thirdPartyDiscountInput.id, ConstraintSet.TOP, formerInsuranceEndInput.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))

            // driverDamageDiscountInput
            c.connect(driverDamageDiscountInput.id, ConstraintSet.LEFT, rootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            c.connect(driverDamageDiscountInput.id, ConstraintSet.RIGHT, rootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
            c.connect(driverDamageDiscountInput.id, ConstraintSet.TOP, thirdPartyDiscountInput.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))

            // hasFormerInsuranceUseItem
            c.connect(hasFormerInsuranceUseItem.id, ConstraintSet.LEFT, rootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            c.connect(hasFormerInsuranceUseItem.id, ConstraintSet.RIGHT, rootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
            c.connect(hasFormerInsuranceUseItem.id, ConstraintSet.TOP, driverDamageDiscountInput.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))

            // financialDamageCountInput
            c.connect(financialDamageCountInput.id, ConstraintSet.LEFT, rootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            c.connect(financialDamageCountInput.id, ConstraintSet.RIGHT, rootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
            c.connect(financialDamageCountInput.id, ConstraintSet.TOP, hasFormerInsuranceUseItem.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))

            // lifeDamageCountInput
            c.connect(lifeDamageCountInput.id, ConstraintSet.LEFT, rootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            c.connect(lifeDamageCountInput.id, ConstraintSet.RIGHT, rootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
            c.connect(lifeDamageCountInput.id, ConstraintSet.TOP, financialDamageCountInput.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))

            // driverDamageCountInput
            c.connect(driverDamageCountInput.id, ConstraintSet.LEFT, rootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            c.connect(driverDamageCountInput.id, ConstraintSet.RIGHT, rootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
            c.connect(driverDamageCountInput.id, ConstraintSet.TOP, lifeDamageCountInput.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))

            // submitButton
            c.connect(submitButton.id, ConstraintSet.LEFT, rootLayout.id, ConstraintSet.LEFT, ResourceUtils.dpToPx(16))
            c.connect(submitButton.id, ConstraintSet.RIGHT, rootLayout.id, ConstraintSet.RIGHT, ResourceUtils.dpToPx(16))
            c.connect(submitButton.id, ConstraintSet.TOP, driverDamageCountInput.id, ConstraintSet.BOTTOM, ResourceUtils.dpToPx(16))

            // applyTo writes the cloned-and-edited constraints back onto the children's layout
            // params. Connections made on the set have no effect until this call.
            c.applyTo(rootLayout)
        }
    }

    private lateinit var rootLayout: ConstraintLayout
    /**
     * This is the fragment's root view, returned by buildView.
     */
    private lateinit var scrollView: ScrollView

    // views
    private lateinit var headerText: HSTextView
    private lateinit var formerInsuranceCompanyInput: InputSelectable
    private lateinit var formerInsuranceStartInput: InputSelectableStroke
    private lateinit var formerInsuranceEndInput: InputSelectableStroke
    private lateinit var thirdPartyDiscountInput: InputSelectable
    private lateinit var driverDamageDiscountInput: InputSelectable
    private lateinit var hasFormerInsuranceUseItem: ListItemView
    private lateinit var financialDamageCountInput: InputSelectable
    private lateinit var lifeDamageCountInput: InputSelectable
    private lateinit var driverDamageCountInput: InputSelectable
    private lateinit var submitButton: HSButton

    // presenter
    @Inject lateinit var presenter: Presenter<HistoryView>

    /**
     * Reads the shared info object and marks the lists for loading. If the former company id is
     * negative, the step is skipped: the use flag is cleared and the activity moves straight to
     * step 5.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        insuranceInfo = arguments?.getSerializable("info") as? ThirdPartyInsuranceInfo
        pendingPresenterInit = true

        Logger.log("history : $insuranceInfo")
        // This requires the argument to hold a former company with an id. The !! throws if the
        // info, the company or the id is null.
        val compId = insuranceInfo?.carOldInsureCompany?.companyId!!
        // No former insurer: this step is skipped
        if (compId < 0) {
            // The flag is forced to false so later steps see no damage history for a skipped step.
            insuranceInfo?.hasFormerInsuranceUse = false
            (getBaseActivity() as VehicleActivity).navigateToThirdPartyStep5()
        }
    }

    /**
     * The layout is built in code, so the inflater is used only for its context.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return buildView(inflater.context)
    }

    /**
     * Fills titles, wires every click and icon listener, hides the damage inputs, and starts the
     * list loads if they are still pending. Values already chosen are restored afterwards by
     * onResume.
     */
    override fun initViews(view: View) {
        // set(...) writes the calendar's own year, month and day back into it. JDF then converts
        // this date for currentDate, which seeds the start-date picker.
        val calendar = Calendar.getInstance()
        calendar.set(
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)
        )
        currentDate.setDate(JDF(calendar))
        headerText.text = getString(2131886613)
        formerInsuranceCompanyInput.setTitle(getString(R.string.former_insurance_company))
        formerInsuranceStartInput.setTitle(getString(R.string.former_insurance_start_date))
        formerInsuranceEndInput.setTitle(getString(R.string.former_insurance_end_date))
        thirdPartyDiscountInput.setTitle(getString(R.string.third_party_discount))
        driverDamageDiscountInput.setTitle(getString(R.string.driver_damage_discount))
        financialDamageCountInput.setTitle(getString(R.string.property_damage_count))
        lifeDamageCountInput.setTitle(getString(R.string.health_damage_count))
        driverDamageCountInput.setTitle(getString(R.string.driver_damage_count))

        // Shows the former company's name and disables the input, so it is display-only. The !!
        // requires the company to be present.
        formerInsuranceCompanyInput.setValues(insuranceInfo?.carOldInsureCompany!!.name)
        formerInsuranceCompanyInput.isEnabled = false
        // Opens picker id 1, which onDateSet treats as the start date. setNormalMode is called
        // first, before the picker opens.
        formerInsuranceStartInput.setOnClickListener {
            formerInsuranceStartInput.setNormalMode()
            val datePickerBuilder = DatePicker.Builder()
            datePickerBuilder.id(1)
            datePickerBuilder.future(true)
            val date = JDF(currentDate.year, currentDate.month, currentDate.day)
            // The picker opens one year back from today. For example, if currentDate is
            // 1403/05/10, previousDay(365) moves the seed to about 1402/05/10, since JDF counts
            // the days.
            date.previousDay(365)
            datePickerBuilder.date(date.iranianDay, date.iranianMonth, date.iranianYear)
            val picker = datePickerBuilder.build(this@VehiclePartyHistoryFragment)
            picker.show(activity!!.getSupportFragmentManager(), "")
        }
        // Opens picker id 2 for the end date, seeded from formerStartDate. Before any start date
        // is picked, that is whatever a fresh DateItem holds.
        formerInsuranceEndInput.setOnClickListener {
            formerInsuranceEndInput.setNormalMode()
            val datePickerBuilder = DatePicker.Builder()
            datePickerBuilder.id(2)
            datePickerBuilder.future(true)
            val date = JDF(formerStartDate.year, formerStartDate.month, formerStartDate.day)
            // The seed is 365 days after the chosen start, which matches a one-year policy.
            date.nextDay(365)
            datePickerBuilder.date(date.iranianDay, date.iranianMonth, date.iranianYear)
            val picker = datePickerBuilder.build(this@VehiclePartyHistoryFragment)
            picker.show(activity!!.getSupportFragmentManager(), "")
        }
        thirdPartyDiscountInput.setOnClickListener {
            thirdPartyDiscountInput.setNormalMode()
            // The code passed here returns in onItemClick and selects the thirdPartyDiscounts
            // branch. The list given to setItems must be the same one that branch indexes.
            val thirdPartyBottomSheet = SelectItemBottomSheet(activity!!, thirdPartyDiscountCode, false)
            thirdPartyBottomSheet.setTitle(getString(R.string.third_party_discount))
            thirdPartyBottomSheet.setOnItemClickListener(this@VehiclePartyHistoryFragment)
            // Passes the id of the discount already chosen, or null when none is set.
            thirdPartyBottomSheet.setSelectedId(insuranceInfo?.thirdPartyDiscount?.discountId)
            thirdPartyBottomSheet.setItems(thirdPartyDiscounts)
            thirdPartyBottomSheet.show()
        }
        // The left icon is removed when the company has no markups under this key, or no helper
        // images at all. Otherwise the icon stays and opens the sheet below.
        if (insuranceInfo?.carOldInsureCompany?.thirdHelperImages?.find { it.key == "ThirdDiscountIcon"}?.markups.isNullOrEmpty()) {
            thirdPartyDiscountInput.setLeftIconRes(0)
        }
        thirdPartyDiscountInput.setLeftIconCLickListener(object : InputSelectable.OnLeftIconClickListener {
            override fun onLeftIconClick() {
                // The empty fallback lets the sheet open even when the key is missing.
                val list = (insuranceInfo?.carOldInsureCompany?.thirdHelperImages?.find { it.key == "ThirdDiscountIcon"}?.markups ?: arrayListOf())
                Logger.log("markup $list")
                val markupBottomSheet = MarkupBottomSheet(activity!!)
                markupBottomSheet.setTitle(getString(R.string.third_party_discount))
                markupBottomSheet.setItems(list)
                markupBottomSheet.show()
            }
        })
        driverDamageDiscountInput.setOnClickListener {
            driverDamageDiscountInput.setNormalMode()
            // This follows the same pattern as the third-party sheet, with driverDiscountCode
            // routing the pick to driverDamageDiscounts.
            val thirdPartyBottomSheet = SelectItemBottomSheet(activity!!, driverDiscountCode, false)
            thirdPartyBottomSheet.setTitle(getString(R.string.driver_damage_discount))
            thirdPartyBottomSheet.setOnItemClickListener(this@VehiclePartyHistoryFragment)
            thirdPartyBottomSheet.setSelectedId(insuranceInfo?.thirdPartyDriverDiscount?.discountId)
            thirdPartyBottomSheet.setItems(driverDamageDiscounts)
            thirdPartyBottomSheet.show()
        }
        if (insuranceInfo?.carOldInsureCompany?.thirdHelperImages?.find { it.key == "DriverDiscountIcon"}?.markups.isNullOrEmpty()) {
            driverDamageDiscountInput.setLeftIconRes(0)
        }
        driverDamageDiscountInput.setLeftIconCLickListener(object : InputSelectable.OnLeftIconClickListener {
            override fun onLeftIconClick() {
                val list = (insuranceInfo?.carOldInsureCompany?.thirdHelperImages?.find { it.key == "DriverDiscountIcon"}?.markups
                        ?: arrayListOf())
                val markupBottomSheet = MarkupBottomSheet(activity!!)
                markupBottomSheet.setTitle(getString(R.string.driver_damage_discount))
                markupBottomSheet.setItems(list)
                markupBottomSheet.show()
            }
        })
        financialDamageCountInput.setOnClickListener {
            financialDamageCountInput.setNormalMode()
            // Each damage sheet uses its own code and its own list. Keep the code, the list here
            // and the branch in onItemClick in step with each other.
            val thirdPartyBottomSheet = SelectItemBottomSheet(activity!!, financialDamageCode, false)
            thirdPartyBottomSheet.setTitle(getString(R.string.property_damage_count))
            thirdPartyBottomSheet.setOnItemClickListener(this@VehiclePartyHistoryFragment)
            thirdPartyBottomSheet.setSelectedId(insuranceInfo?.thirdPartyFinancialDamage?.damageId)
            thirdPartyBottomSheet.setItems(thirdPartyFinancialDamages)
            thirdPartyBottomSheet.show()
        }
        if (insuranceInfo?.carOldInsureCompany?.thirdHelperImages?.find { it.key == "ThirdLifeDamageIcon"}?.markups.isNullOrEmpty()) {
            financialDamageCountInput.setLeftIconRes(0)
        }
        financialDamageCountInput.setLeftIconCLickListener(object : InputSelectable.OnLeftIconClickListener {
            override fun onLeftIconClick() {
                val list = (insuranceInfo?.carOldInsureCompany?.thirdHelperImages?.find { it.key == "ThirdLifeDamageIcon"}?.markups
                        ?: arrayListOf())
                val markupBottomSheet = MarkupBottomSheet(activity!!)
                markupBottomSheet.setTitle(getString(R.string.third_party_financial_damage))
                markupBottomSheet.setItems(list)
                markupBottomSheet.show()
            }
        })
        lifeDamageCountInput.setOnClickListener {
            lifeDamageCountInput.setNormalMode()
            val thirdPartyBottomSheet = SelectItemBottomSheet(activity!!, lifeDamageCode, false)
            thirdPartyBottomSheet.setTitle(getString(R.string.health_damage_count))
            thirdPartyBottomSheet.setOnItemClickListener(this@VehiclePartyHistoryFragment)
            thirdPartyBottomSheet.setSelectedId(insuranceInfo?.thirdPartyLifeDamage?.damageId)
            thirdPartyBottomSheet.setItems(thirdPartyLifeDamages)
            thirdPartyBottomSheet.show()
        }
        if (insuranceInfo?.carOldInsureCompany?.thirdHelperImages?.find { it.key == "ThirdFinancialDamageIcon"}?.markups.isNullOrEmpty()) {
            lifeDamageCountInput.setLeftIconRes(0)
        }
        lifeDamageCountInput.setLeftIconCLickListener(object : InputSelectable.OnLeftIconClickListener {
            override fun onLeftIconClick() {
                val list = (insuranceInfo?.carOldInsureCompany?.thirdHelperImages?.find { it.key == "ThirdFinancialDamageIcon"}?.markups
                        ?: arrayListOf())
                val markupBottomSheet = MarkupBottomSheet(activity!!)
                markupBottomSheet.setTitle(getString(R.string.driver_life_damage))
                markupBottomSheet.setItems(list)
                markupBottomSheet.show()
            }
        })
        driverDamageCountInput.setOnClickListener {
            driverDamageCountInput.setNormalMode()
            val thirdPartyBottomSheet = SelectItemBottomSheet(activity!!, driverLifeDamageCode, false)
            thirdPartyBottomSheet.setTitle(getString(R.string.driver_damage_count))
            thirdPartyBottomSheet.setOnItemClickListener(this@VehiclePartyHistoryFragment)
            thirdPartyBottomSheet.setSelectedId(insuranceInfo?.driverLifeDamage?.damageId)
            thirdPartyBottomSheet.setItems(driverLifeDamages)
            thirdPartyBottomSheet.show()
        }
        if (insuranceInfo?.carOldInsureCompany?.thirdHelperImages?.find { it.key == "DriverLifeDamageIcon"}?.markups.isNullOrEmpty()) {
            driverDamageCountInput.setLeftIconRes(0)
        }
        driverDamageCountInput.setLeftIconCLickListener(object : InputSelectable.OnLeftIconClickListener {
            override fun onLeftIconClick() {
                val list = (insuranceInfo?.carOldInsureCompany?.thirdHelperImages?.find { it.key == "DriverLifeDamageIcon"}?.markups
                        ?: arrayListOf())
                val markupBottomSheet = MarkupBottomSheet(activity!!)
                markupBottomSheet.setTitle(getString(R.string.driver_damage_count))
                markupBottomSheet.setItems(list)
                markupBottomSheet.show()
            }
        })
        // The damage inputs start hidden on every view build. onResume shows them again when the
        // saved flag is true, so this line must run before onResume.
        financialDamageCountInput.visibility = View.GONE
        lifeDamageCountInput.visibility = View.GONE
        driverDamageCountInput.visibility = View.GONE

        // Toggles the item and flips the saved flag, then shows or hides the three damage inputs
        // and keeps formerInsuranceUsed equal to the flag.
        hasFormerInsuranceUseItem.setOnClickListener {
            hasFormerInsuranceUseItem.toggle()
            // The !! requires hasFormerInsuranceUse to be non-null before the first click.
            insuranceInfo?.hasFormerInsuranceUse = !insuranceInfo?.hasFormerInsuranceUse!!
            if (insuranceInfo?.hasFormerInsuranceUse == true) {
                // Starting a delayed transition before the visibility changes animates the column
                // closing or opening around the damage inputs.
                TransitionManager.beginDelayedTransition(rootLayout)
                financialDamageCountInput.visibility = View.VISIBLE
                lifeDamageCountInput.visibility = View.VISIBLE
                driverDamageCountInput.visibility = View.VISIBLE
                formerInsuranceUsed = true

            } else {
                TransitionManager.beginDelayedTransition(rootLayout)
                financialDamageCountInput.visibility = View.GONE
                lifeDamageCountInput.visibility = View.GONE
                driverDamageCountInput.visibility = View.GONE
                formerInsuranceUsed = false
            }
        }

        // Checks the fields in a fixed order and flags only the first one missing. For example,
        // with no end date but a start date set, only the end input shows an error. Step 5 is
        // reached only when every check passes.
        submitButton.setOnClickListener {

            if (insuranceInfo?.formerInsuranceStartDate == null) {
                formerInsuranceStartInput.setError(2131886468)

                // Posting the scroll defers it to the view's message queue, so it runs after the
                // error state is set and reads formerInsuranceStartInput.top at that time.
                scrollView.post {
                    scrollView.smoothScrollTo(0, formerInsuranceStartInput.top)
                }
            } else if (insuranceInfo?.formerInsuranceEndDate == null) {
                formerInsuranceEndInput.setError(2131886467)
                scrollView.post {
                    scrollView.smoothScrollTo(0, formerInsuranceEndInput.top)
                }
            } else if (insuranceInfo?.thirdPartyDiscount == null) {
                thirdPartyDiscountInput.setError(2131887366)
                scrollView.post {
                    scrollView.smoothScrollTo(0, thirdPartyDiscountInput.top)
                }
            } else if (insuranceInfo?.thirdPartyDriverDiscount == null) {
                driverDamageDiscountInput.setError(2131887343)
                scrollView.post {
                    scrollView.smoothScrollTo(0, driverDamageDiscountInput.top)
                }
            } else {
                // formerInsuranceUsed is set by the hasFormerInsuranceUseItem click listener and
                // by the restore in onResume. The three damage fields are required only when it is
                // true.
                if (formerInsuranceUsed) {
                    if (insuranceInfo?.thirdPartyFinancialDamage == null) {
                        financialDamageCountInput.setError(2131887367)
                        scrollView.post {
                            scrollView.smoothScrollTo(0, financialDamageCountInput.top)
                        }
                        return@setOnClickListener
                    } else if (insuranceInfo?.thirdPartyLifeDamage == null) {
                        lifeDamageCountInput.setError(2131887368)
                        scrollView.post {
                            scrollView.smoothScrollTo(0, lifeDamageCountInput.top)
                        }
                        return@setOnClickListener
                    } else if (insuranceInfo?.driverLifeDamage == null) {
                        driverDamageCountInput.setError(2131887344)
                        scrollView.post {
                            scrollView.smoothScrollTo(0, driverDamageCountInput.top)
                        }
                        return@setOnClickListener
                    }
                }
                (getBaseActivity() as VehicleActivity).navigateToThirdPartyStep5()
            }
        }

        // The selectable lists are loaded once, and only when a former insurer exists
        if (pendingPresenterInit) {
            // A negative id leaves pendingPresenterInit true and skips the loads. onCreate has
            // already navigated on to step 5 in that case.
            val compId = insuranceInfo?.carOldInsureCompany?.companyId!!
            if (compId >= 0) {
                presenter.loadThirdPartyDiscounts()
                presenter.loadDriverDamageDiscounts()
                presenter.loadThirdPartyFinancialDamages()
                presenter.loadThirdPartyLifeDamages()
                presenter.loadDriverLifeDamages()
                // The flag is cleared only after all five loads have been requested.
                pendingPresenterInit = false
            }
        }
    }

    /**
     * The branch values 1 and 2 are the same numbers the start and end click listeners pass to
     * id(...) on their builders, so a third picker needs its own number in both places. A date
     * picked in branch 1 is written both to formerStartDate, which seeds the end picker, and to
     * insuranceInfo, which the submit check and onResume read.
     */
    override fun onDateSet(pickerId: Int, calendar: Calendar?, year: Int, month: Int, day: Int) {
        when (pickerId) {
            1 -> {
                formerStartDate.setDate(year, month, day)
                insuranceInfo?.formerInsuranceStartDate = ThirdPartyInsuranceInfo.ReleaseDateInfo().apply { setDate(year, month, day) }
                // The input shows the SelectedDate form. For example, year 1402, month 3 and day 7
                // become 1402/03/07.
                formerInsuranceStartInput.setValues(formerStartDate.toDateString())
                formerInsuranceStartInput.setValueSelected(true)
            }
            2 -> {
                formerEndDate.setDate(year, month, day)
                insuranceInfo?.formerInsuranceEndDate = ThirdPartyInsuranceInfo.ReleaseDateInfo().apply { setDate(year, month, day) }
                formerInsuranceEndInput.setValues(formerEndDate.toDateString())
                formerInsuranceEndInput.setValueSelected(true)
            }
        }
    }

    /**
     * Runs on every resume. It copies each saved choice from insuranceInfo back into its input, so
     * returning to this step shows earlier answers on freshly built views.
     */
    override fun onResume() {
        super.onResume()

        Logger.log("NAVIGATION TEST , thirdPartyInsuranceInfo=$insuranceInfo")

        insuranceInfo?.let {

            if (it.formerInsuranceStartDate != null) {
                // The date is restored from ReleaseDateInfo.date, with an empty string when that
                // is null. isEnabled is also set to true here.
                formerInsuranceStartInput.setValues(it.formerInsuranceStartDate?.date ?: "")
                formerInsuranceStartInput.setValueSelected(true)
                formerInsuranceStartInput.isEnabled = true
            }

            if (it.formerInsuranceEndDate != null) {
                formerInsuranceEndInput.setValues(it.formerInsuranceEndDate?.date ?: "")
                formerInsuranceEndInput.setValueSelected(true)
                formerInsuranceEndInput.isEnabled = true
            }

            if (it.thirdPartyDiscount != null) {
                // The !! requires a saved discount to carry a title.
                thirdPartyDiscountInput.setValues(it.thirdPartyDiscount?.title!!)
                thirdPartyDiscountInput.setValueSelected(true)
            }

            if (it.thirdPartyDriverDiscount != null) {
                driverDamageDiscountInput.setValues(it.thirdPartyDriverDiscount?.title!!)
                driverDamageDiscountInput.setValueSelected(true)
            }

            // Restoring the flag checks the item, shows the damage inputs and sets
            // formerInsuranceUsed.
            if (it.hasFormerInsuranceUse == true) {
                // setSwitchCheck sets the item's check to true directly rather than toggling it,
                // so repeated resumes keep it checked. The inputs are only shown here, never
                // hidden; hiding is left to initViews.
                hasFormerInsuranceUseItem.setSwitchCheck(true)
                formerInsuranceUsed = true
                TransitionManager.beginDelayedTransition(rootLayout)
                financialDamageCountInput.visibility = View.VISIBLE
                lifeDamageCountInput.visibility = View.VISIBLE
                driverDamageCountInput.visibility = View.VISIBLE
            }

            // Damage values are restored even when the flag is false. In that case they stay in
            // inputs that remain hidden.
            if (it.thirdPartyFinancialDamage != null) {
                financialDamageCountInput.setValues(it.thirdPartyFinancialDamage?.damageTitle!!)
                financialDamageCountInput.setValueSelected(true)
            }

            if (it.thirdPartyLifeDamage != null) {
                lifeDamageCountInput.setValues(it.thirdPartyLifeDamage?.damageTitle!!)
                lifeDamageCountInput.setValueSelected(true)
            }

            if (it.driverLifeDamage != null) {
                driverDamageCountInput.setValues(it.driverLifeDamage?.damageTitle!!)
                driverDamageCountInput.setValueSelected(true)
            }
        }
    }

    /**
     * Each setter replaces the field's list reference. Only sheets opened afterwards see the new
     * list.
     */
    override fun setThirdPartyDiscounts(thirdPartyDiscount: ArrayList<ThirdPartyDiscount>) {
        thirdPartyDiscounts = thirdPartyDiscount
    }

    override fun setDriverDamageDiscounts(driverDamageDiscount: ArrayList<ThirdPartyDiscount>) {
        driverDamageDiscounts = driverDamageDiscount
    }

    override fun setThirdPartyFinancialDamages(thirdPartyLifeDamage: ArrayList<Damage>) {
        thirdPartyFinancialDamages = thirdPartyLifeDamage
    }

    override fun setThirdPartyLifeDamages(thirdPartyFinancialDamage: ArrayList<Damage>) {
        thirdPartyLifeDamages = thirdPartyFinancialDamage
    }

    override fun setDriverLifeDamages(driverLifeDamage: ArrayList<Damage>) {
        driverLifeDamages = driverLifeDamage
    }

    /**
     * position indexes the same list the matching sheet received through setItems. A code that
     * matches none of the five constants is ignored.
     */
    override fun onItemClick(position: Int, code: Int) {
        if (code == thirdPartyDiscountCode) {
            // The UI text and the stored object are both taken from the same list entry, so the
            // input and insuranceInfo agree.
            thirdPartyDiscountInput.setValues(thirdPartyDiscounts[position].title)
            thirdPartyDiscountInput.setValueSelected(true)
            insuranceInfo?.thirdPartyDiscount = thirdPartyDiscounts[position]
        } else if (code == driverDiscountCode) {
            driverDamageDiscountInput.setValues(driverDamageDiscounts[position].title)
            driverDamageDiscountInput.setValueSelected(true)
            insuranceInfo?.thirdPartyDriverDiscount = driverDamageDiscounts[position]
        } else if (code == financialDamageCode) {
            financialDamageCountInput.setValues(thirdPartyFinancialDamages[position].damageTitle)
            financialDamageCountInput.setValueSelected(true)
            insuranceInfo?.thirdPartyFinancialDamage = thirdPartyFinancialDamages[position]
        } else if (code == lifeDamageCode) {
            lifeDamageCountInput.setValues(thirdPartyLifeDamages[position].damageTitle)
            lifeDamageCountInput.setValueSelected(true)
            insuranceInfo?.thirdPartyLifeDamage = thirdPartyLifeDamages[position]
        } else if (code == driverLifeDamageCode) {
            driverDamageCountInput.setValues(driverLifeDamages[position].damageTitle)
            driverDamageCountInput.setValueSelected(true)
            insuranceInfo?.driverLifeDamage = driverLifeDamages[position]
        }
    }

    /**
     * attachView runs before super.onViewCreated, so the presenter holds this view before the base
     * class does its own view-created work.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Detaching before super releases the presenter's hold on this view while it is torn down. The
     * next onViewCreated attaches it again.
     */
    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * Adds a display format to DateItem. The inner modifier gives it access to the fragment,
     * though toDateString uses only its own fields.
     */
    inner class SelectedDate : DateItem() {
        fun toDateString(): String {
            // Month and day are zero-padded to two digits, but the year is not. For example, 1402,
            // 12 and 5 give 1402/12/05. Locale.US keeps the digits ASCII whatever the device
            // locale is.
            return String.format(Locale.US, "%d/%s/%s", year, if (month < 10) "0${month}" else month.toString(), if (day < 10) "0${day}" else day.toString())
        }
    }

}
