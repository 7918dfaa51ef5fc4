/*
 * Builds the preview screen for a vehicle body insurance purchase entirely in code and fills it
 * from a BodyInsuranceInfo passed in the fragment arguments under "info". onCreate reads that
 * object into a shared field, onCreateView builds the view tree through createContentView, and
 * initViews binds the object's prices, car details, selected covers and selected discounts into
 * the rows and text blocks. The presenter is attached in onViewCreated and detached in onDestroy;
 * the submit button hands it the same info object, and its callback into onReceiptIdSelected
 * writes the receipt id back onto that object before asking the VehicleActivity host to open the
 * second body step. For installment payments, the payment row's left icon opens a bottom sheet
 * listing each installment's amount.
 */
package ir.mimelin.android.ui.evrato.insurance.vehicle.body.preview

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import ir.mimelin.android.ui.useful.InfoItemBottomSheet
import ir.mimelin.android.ui.evrato.insurance.vehicle.VehicleActivity
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.ListItemViewV2
import app.ui.base.BaseFragment
import ir.mimelin.android.ui.dialog.model.InfoItem
import app.insurance.body.preview.PreviewPresenter
import app.insurance.body.preview.PreviewView
import ir.mimelin.android.helper.LayoutHelper
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils
import javax.inject.Inject

/**
 * Acts as the PreviewView for the presenter and as the click listener for the payment row's left
 * icon, so both callbacks land on this instance.
 */
class VehicleBodyPreviewFragment : BaseFragment(), PreviewView, ListItemViewV2.OnLeftIconClickListener {

    /**
     * Injected, and lateinit, so it must be set before onViewCreated calls attachView; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var presenter: PreviewPresenter<PreviewView>

    /**
     * Every view field here is assigned only in createContentView, so none may be read before
     * onCreateView has run.
     */
    lateinit var flRootLayout: FrameLayout
    lateinit var ivLogo: ImageView
    lateinit var tvInsuranceName: HSTextView
    lateinit var livInsurancePrice: ListItemViewV2
    lateinit var livInsurancePeriod: ListItemViewV2
    lateinit var livPaymentMethod: ListItemViewV2
    lateinit var livCarPrice: ListItemViewV2
    lateinit var livAccessoryPrice: ListItemViewV2
    lateinit var tvCarInSpecifications: HSTextView
    lateinit var livCarModel: ListItemViewV2

    lateinit var tvCoveredItemsTitle: HSTextView
    lateinit var tvCoveredItems: HSTextView

    lateinit var tvDiscountedItemsTitle: HSTextView
    lateinit var tvDiscountedItems: HSTextView

    lateinit var sv: ScrollView
    lateinit var llScrollViewContainer: LinearLayout

    lateinit var btnSubmit: HSButton
    lateinit var llButtonContainer: LinearLayout
    lateinit var shadow: View

    /**
     * Passed as-is to the InfoItemBottomSheet constructor in onLeftIconClick.
     */
    private val sheetType: Int = 1

    /**
     * Shared by every method here: read for display and submit, and mutated by
     * onReceiptIdSelected. It is null when the arguments are missing or hold something else under
     * "info".
     */
    private var bodyInsuranceInfo: BodyInsuranceInfo? = null


    /**
     * The id is written onto the same object that submit passes to the presenter, so later readers
     * see it. If the info is null the id is dropped, and if the host is not a VehicleActivity the
     * safe cast gives null and no navigation happens.
     */
    override fun onReceiptIdSelected(id: Int) {
        bodyInsuranceInfo?.receiptId = id
        (getBaseActivity() as? VehicleActivity)?.navigateToBodyStep2()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The as? cast turns a missing or wrongly typed argument into null instead of throwing a
        // ClassCastException.
        bodyInsuranceInfo = arguments?.getSerializable("info") as? BodyInsuranceInfo
        Logger.log("persistBody preview : $bodyInsuranceInfo")
    }

    /**
     * No XML is inflated; the inflater is used only for its context, and the returned tree is
     * built by hand.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        return createContentView(context)
    }


    override fun initViews(view: View) {

        Logger.log("BaseFragment , model = $bodyInsuranceInfo")

        // The elvis fallback keeps loadImage from being given a null URL when the info or invoice
        // is missing.
        ViewUtils.loadImage(ivLogo, view.context, bodyInsuranceInfo?.selectedBodyInsuranceInvoice?.iconUrl ?: "")
        tvInsuranceName.text = getString(R.string.body_preview_insurance_name_format, bodyInsuranceInfo?.selectedBodyInsuranceInvoice?.companyName)

        // The price is converted to a string before formatPrice, which takes text rather than a
        // number.
        livInsurancePrice.setValues(getString(R.string.insurance_price), ViewUtils.formatPrice(bodyInsuranceInfo?.selectedBodyInsuranceInvoice?.finalPriceToman.toString()), R.drawable.ic_payment)
        livInsurancePrice.setIconColor(R.color.colorPrimary)

        // Unlike the other rows, the value here is a fixed literal rather than a string resource,
        // so it never changes with the data.
        livInsurancePeriod.setValues(getString(R.string.validity_duration), "\u06cc\u06a9 \u0633\u0627\u0644\u0647", R.drawable.ic_calendar_year)
        livInsurancePeriod.setIconColor(R.color.colorPrimary)

        // Comparing with true makes a null info or a null flag fall through to the cash branch.
        if (bodyInsuranceInfo?.isInstallment == true) {
            // Only this branch passes a left icon and registers this fragment as its click
            // listener, so within this file onLeftIconClick can only be triggered for installment
            // payments.
            livPaymentMethod.setValues(getString(R.string.payment_method), getString(R.string.installment), R.drawable.ic_calendar, leftIcon = R.drawable.ic_help_circle_line)
            livPaymentMethod.setIconColor(R.color.colorPrimary)
            livPaymentMethod.setLeftIconColor(R.color.colorPrimary)

            //installments view
            livPaymentMethod.mLeftIconClickListener = this

        } else {
            livPaymentMethod.setValues(getString(R.string.payment_method), getString(R.string.cash), R.drawable.ic_calendar)
            livPaymentMethod.setIconColor(R.color.colorPrimary)
            livPaymentMethod.setLeftIconColor(R.color.colorPrimary)
        }

        // Joins brand, model and a formatted year with " - ". For example, brand "A", model "B"
        // and a construction year id of 1400 give "A - B - " followed by year_label_format applied
        // to "1400".
        livCarModel.setValues(getString(R.string.car_information), String.format("%s - %s - %s", bodyInsuranceInfo?.carBrand?.name.toString(), bodyInsuranceInfo?.carModel?.name.toString(), getString(R.string.year_label_format, bodyInsuranceInfo?.carConstructionYear?.id.toString())), R.drawable.ic_steering_wheel)
        livCarModel.setIconColor(R.color.colorPrimary)

        livCarPrice.setValues(getString(R.string.car_price), ViewUtils.formatPrice(bodyInsuranceInfo?.carPrice.toString()), R.drawable.ic_tomn)
        livCarPrice.setIconColor(R.color.colorPrimary)

        livAccessoryPrice.setValues(getString(R.string.car_accessory_price), ViewUtils.formatPrice(bodyInsuranceInfo?.accessoryPrice.toString()), R.drawable.ic_tomn)
        livAccessoryPrice.setIconColor(R.color.colorPrimary)

        /*
          Covered covers :
          1 - glassBreak
          2 - acidicSpray
          3 - naturalDisaster
          4 - accessoryRobbery
          5 - marketFluctuation
          6 - transportation
       */
        val coveredCovers = StringBuilder()
        // Each cover key is tested with == true, so a missing key, a false value or a null map all
        // omit that line. Output order follows these checks, not the map's order, and every
        // appended line ends in "\n". For example, glass_break and transportation set to true
        // yield two lines, glass break first, each followed by a newline, while nothing selected
        // leaves the text empty.
        val selectedCovers = bodyInsuranceInfo?.mSelectedCovers
        if (selectedCovers?.get("glass_break") == true) {
            coveredCovers.append(getString(R.string.body_preview_coverage_covers_glass_break))
            coveredCovers.append("\n")
        }

        if (selectedCovers?.get("acidic_spray") == true) {
            coveredCovers.append(getString(R.string.body_preview_coverage_covers_acidic_spray))
            coveredCovers.append("\n")
        }

        if (selectedCovers?.get("natural_disaster") == true) {
            coveredCovers.append(getString(R.string.body_preview_coverage_covers_natural_disaster))
            coveredCovers.append("\n")
        }

        if (selectedCovers?.get("accessory_robbery") == true) {
            coveredCovers.append(getString(R.string.body_preview_coverage_covers_accessory_robbery))
            coveredCovers.append("\n")
        }

        if (selectedCovers?.get("market_fluctuation") == true) {
            coveredCovers.append(getString(R.string.body_preview_coverage_covers_market_fluctuation))
            coveredCovers.append("\n")
        }

        if (selectedCovers?.get("transportation") == true) {
            coveredCovers.append(getString(R.string.body_preview_coverage_covers_transportation))
            coveredCovers.append("\n")
        }


        /*
          Discounted items :
          1 - import
          2 - zeroKilometers
          3 - bodyInsuranceDiscount
          4 - liabilityDiscount
          5 - lifeInsurance
          6 - longAccount
       */
        val discounts = StringBuilder()
        // Same scheme as the covers, with map keys that differ from the string names:
        // have_body_discount maps to the body discount text, third_party_discount to the liability
        // discount text and long_term_account to the long period account text.
        val selectedDiscounts = bodyInsuranceInfo?.mSelectedDiscounts
        if (selectedDiscounts?.get("imported") == true) {
            discounts.append(getString(R.string.body_preview_discount_items_import))
            discounts.append("\n")
        }

        if (selectedDiscounts?.get("zero_kilometers") == true) {
            discounts.append(getString(R.string.body_preview_discount_items_zero_kilometers))
            discounts.append("\n")
        }

        if (selectedDiscounts?.get("have_body_discount") == true) {
            discounts.append(getString(R.string.body_preview_discount_items_body_discount))
            discounts.append("\n")
        }

        if (selectedDiscounts?.get("third_party_discount") == true) {
            discounts.append(getString(R.string.body_preview_discount_items_liability_discount))
            discounts.append("\n")
        }

        if (selectedDiscounts?.get("life_insurance") == true) {
            discounts.append(getString(R.string.body_preview_discount_items_life_insurance))
            discounts.append("\n")
        }

        if (selectedDiscounts?.get("long_term_account") == true) {
            discounts.append(getString(R.string.body_preview_discount_items_long_period_account))
            discounts.append("\n")
        }


        // The builders are assigned directly as CharSequence, so any trailing newline from the
        // last item stays in the text.
        tvCoveredItems.text = coveredCovers
        tvDiscountedItems.text = discounts


        // The lambda reads the field when tapped, not when it is registered, so it passes the
        // current object, including any receiptId set since. It requires the info to be non-null
        // at that point.
        btnSubmit.setOnClickListener { presenter.onSubmitClick(bodyInsuranceInfo!!) }
    }


    /**
     * Builds one row per installment, then shows them in a bottom sheet. A null invoice or
     * installment list still shows the sheet with its title and no rows.
     */
    override fun onLeftIconClick() {

        val invoiceInfo = bodyInsuranceInfo?.selectedBodyInsuranceInvoice
        val price = invoiceInfo?.installmentPriceToman

        val infoItemList: MutableList<InfoItem> = ArrayList()
        val installments = invoiceInfo?.installments

        if (installments != null) {
            for (installment in installments) {
                // Each amount is the invoice's installment price multiplied by that installment's
                // percent. For example, a price of 1,000,000 and a percent of 0.25 give 250000.0f,
                // which is truncated by toInt to 250000 before formatting.
                val installmentPrice: Float? = price?.times(installment.percent)
                val date = installment.persianDate
                val infoItem = InfoItem()
                // A persianDate of 0 selects the first-installment title; any other value is
                // passed as the format argument of the numbered installment title. Both branches
                // set the same value, line limit, gravity and color, and differ only in the title.
                if (date == 0) {
                    infoItem.title = getString(R.string.body_installment_first_title)
                    infoItem.value = ViewUtils.formatPrice(installmentPrice?.toInt().toString())
                    infoItem.valueMaxLines = 1
                    infoItem.leftTextGravity = 4
                    infoItem.valueColor = R.color.colorTextSecondary
                } else {
                    infoItem.title = context?.getString(R.string.body_installment_title, date)
                    infoItem.value = ViewUtils.formatPrice(installmentPrice?.toInt().toString())
                    infoItem.valueMaxLines = 1
                    infoItem.leftTextGravity = 4
                    infoItem.valueColor = R.color.colorTextSecondary
                }
                infoItemList.add(infoItem)
            }
        }


        // Needs the fragment to be attached to an activity at tap time, because activity is
        // force-unwrapped.
        val infoItemBottomSheet = InfoItemBottomSheet(
                activity!!,
                sheetType)
        // The items are set after the title and before show, so the sheet already holds them when
        // it appears.
        infoItemBottomSheet.setTitle(getString(R.string.installment_info))
        infoItemBottomSheet.setItems(infoItemList)
        infoItemBottomSheet.show()

    }

    /**
     * Pairs with attachView in onViewCreated, and runs before super.onDestroy so the presenter
     * lets go of this view before the base teardown.
     */
    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The presenter is attached before the base class's onViewCreated runs, so anything that
        // call triggers can already reach it.
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }


    /**
     * The root FrameLayout stacks a ScrollView with a 78dp bottom margin, a 78dp button bar
     * gravity-pinned to the bottom, and a 3dp shadow whose bottom margin is also 78dp. The three
     * 78dp values must stay equal, or the scroll content would slide under the bar or the shadow
     * would drift off the bar's top edge.
     */
    fun createContentView(context: Context): View {
        flRootLayout = FrameLayout(context)
        flRootLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // A clickable root consumes touches that reach it, so taps on empty areas do not pass
        // through to views behind this fragment.
        flRootLayout.isClickable = true
        flRootLayout.setBackgroundColor(ResourceUtils.getColor(context, R.color.list_background_color))


        sv = ScrollView(context)
        val scrollViewItem = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        scrollViewItem.bottomMargin = ResourceUtils.dpToPx(78)
        flRootLayout?.addView(sv, scrollViewItem)

        // A ScrollView takes a single direct child, so every scrolling row is added to this
        // vertical LinearLayout instead.
        llScrollViewContainer = LinearLayout(context)
        llScrollViewContainer.orientation = LinearLayout.VERTICAL
        sv.addView(llScrollViewContainer, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        ivLogo = ImageView(context)
        ivLogo.scaleType = ImageView.ScaleType.CENTER
        val logoViewItem = LayoutHelper.createLinear(112, 112)
        logoViewItem.gravity = Gravity.CENTER_HORIZONTAL
        logoViewItem.topMargin = ResourceUtils.dpToPx(16)
        // Rows are added in display order; the order of the addView calls below is the
        // top-to-bottom order on screen.
        llScrollViewContainer.addView(ivLogo, logoViewItem)


        tvInsuranceName = HSTextView(context, R.font.fonts_family, 15f, R.color.colorPrimary)
        val insuranceNameViewItem = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        insuranceNameViewItem.topMargin = ResourceUtils.dpToPx(8)
        insuranceNameViewItem.rightMargin = ResourceUtils.dpToPx(16)
        llScrollViewContainer.addView(tvInsuranceName, insuranceNameViewItem)


        livInsurancePrice = ListItemViewV2(context)
        val priceItemView = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        priceItemView.topMargin = ResourceUtils.dpToPx(4)
        llScrollViewContainer.addView(livInsurancePrice, priceItemView)


        livInsurancePeriod = ListItemViewV2(context)
        val periodItemView = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        periodItemView.topMargin = ResourceUtils.dpToPx(8)
        llScrollViewContainer.addView(livInsurancePeriod, periodItemView)

        livPaymentMethod = ListItemViewV2(context)
        val mPaymentItemView = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mPaymentItemView.topMargin = ResourceUtils.dpToPx(8)
        llScrollViewContainer.addView(livPaymentMethod, mPaymentItemView)


        // This section heading gets its text here, while the rows under it are filled later in
        // initViews. The 40dp top margin sets it apart from the payment row above.
        tvCarInSpecifications = HSTextView(context, R.font.fonts_family, 15f, R.color.colorPrimary)
        tvCarInSpecifications.setText(R.string.body_car_specification_label)
        val carSpecsViewItem = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        carSpecsViewItem.topMargin = ResourceUtils.dpToPx(40)
        carSpecsViewItem.rightMargin = ResourceUtils.dpToPx(16)
        llScrollViewContainer.addView(tvCarInSpecifications, carSpecsViewItem)


        livCarModel = ListItemViewV2(context)
        val carModelItemView = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        carModelItemView.topMargin = ResourceUtils.dpToPx(4)
        llScrollViewContainer.addView(livCarModel, carModelItemView)


        livCarPrice = ListItemViewV2(context)
        val carPriceItemView = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        carPriceItemView.topMargin = ResourceUtils.dpToPx(8)
        llScrollViewContainer.addView(livCarPrice, carPriceItemView)


        livAccessoryPrice = ListItemViewV2(context)
        val accessoryPriceItemView = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        accessoryPriceItemView.topMargin = ResourceUtils.dpToPx(8)
        llScrollViewContainer.addView(livAccessoryPrice, accessoryPriceItemView)


        // A 1dp divider with a 44dp top margin separates the car rows from the covers and
        // discounts text blocks.
        val separatorView1 = View(context)
        separatorView1.setBackgroundColor(ResourceUtils.getColor(context, R.color.colorDivider))
        val separatorViewItem1 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(1))
        separatorViewItem1.topMargin = ResourceUtils.dpToPx(44)
        llScrollViewContainer.addView(separatorView1, separatorViewItem1)


        // The section titles get fixed text here; only the item blocks beneath them change with
        // the data.
        tvCoveredItemsTitle = HSTextView(context, R.font.fonts_family_light, 14f, R.color.colorOnSuccessSurface)
        tvCoveredItemsTitle.setText(R.string.body_preview_coverage_coverage_title)
        val coveredTitleViewItem = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        coveredTitleViewItem.topMargin = ResourceUtils.dpToPx(4)
        coveredTitleViewItem.rightMargin = ResourceUtils.dpToPx(16)
        llScrollViewContainer.addView(tvCoveredItemsTitle, coveredTitleViewItem)


        tvCoveredItems = HSTextView(context, R.font.fonts_family_light, 14f, R.color.colorTextPrimary)
        val coveredItemsViewItem = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        coveredItemsViewItem.topMargin = ResourceUtils.dpToPx(8)
        coveredItemsViewItem.rightMargin = ResourceUtils.dpToPx(16)
        coveredItemsViewItem.leftMargin = ResourceUtils.dpToPx(16)
        llScrollViewContainer.addView(tvCoveredItems, coveredItemsViewItem)


        tvDiscountedItemsTitle = HSTextView(context, R.font.fonts_family_light, 14f, R.color.colorOnSuccessSurface)
        tvDiscountedItemsTitle.setText(R.string.body_discounted_metadata_info_title)
        val discountedTitleViewItem = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        discountedTitleViewItem.topMargin = ResourceUtils.dpToPx(16)
        discountedTitleViewItem.rightMargin = ResourceUtils.dpToPx(16)
        llScrollViewContainer.addView(tvDiscountedItemsTitle, discountedTitleViewItem)

        tvDiscountedItems = HSTextView(context, R.font.fonts_family_light, 14f, R.color.colorTextPrimary)
        // The bottom padding leaves 16dp of space after the last discount line at the end of the
        // scroll.
        tvDiscountedItems.setPadding(0, 0, 0, ResourceUtils.dpToPx(16))
        val discountedItemsViewItem = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        discountedItemsViewItem.topMargin = ResourceUtils.dpToPx(8)
        discountedItemsViewItem.rightMargin = ResourceUtils.dpToPx(16)
        discountedItemsViewItem.leftMargin = ResourceUtils.dpToPx(16)
        llScrollViewContainer.addView(tvDiscountedItems, discountedItemsViewItem)


        // The bar is a sibling of the ScrollView in the FrameLayout, not a child of it, so it
        // stays fixed while the content scrolls.
        llButtonContainer = LinearLayout(context)
        llButtonContainer.orientation = LinearLayout.VERTICAL
        llButtonContainer.clipToPadding = false
        llButtonContainer.gravity = Gravity.CENTER_VERTICAL
        llButtonContainer.setBackgroundColor(Color.WHITE)
        val buttonContainerItem = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(78))
        buttonContainerItem.gravity = Gravity.BOTTOM
        flRootLayout?.addView(llButtonContainer, buttonContainerItem)

        // The shadow is added after the bar, and FrameLayout draws children in the order they are
        // added, so it is drawn on top. Its 78dp bottom margin places it just above the bar's top
        // edge.
        shadow = View(context)
        shadow.setBackgroundResource(R.drawable.shadow_below)
        val shadowItemView = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ResourceUtils.dpToPx(3))
        shadowItemView.gravity = Gravity.BOTTOM
        shadowItemView.bottomMargin = ResourceUtils.dpToPx(78)
        flRootLayout?.addView(shadow, shadowItemView)

        btnSubmit = HSButton(context, R.attr.materialButtonStyle, R.string.btn_continue)
        btnSubmit.setBackColor(R.color.colorPrimary)
        btnSubmit.setTextColor(Color.WHITE)
        val submitButtonItem = LayoutHelper.createLinear(LayoutHelper.matchParent(), 48)
        submitButtonItem.leftMargin = ResourceUtils.dpToPx(16)
        submitButtonItem.rightMargin = ResourceUtils.dpToPx(16)
        // The button is the only child of the bar and is centered vertically by the bar's gravity.
        llButtonContainer.addView(btnSubmit, submitButtonItem)


        // The root becomes the fragment's view through onCreateView, and all the fields assigned
        // above are valid from this point on.
        return flRootLayout
    }
}
