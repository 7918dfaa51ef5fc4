/*
 * Shows a read-only summary of a third-party vehicle insurance order and lets the user confirm it.
 * onCreate reads a ThirdPartyInsuranceInfo from the "info" argument. onCreateView builds the whole
 * view tree in code through createView, which assigns every lateinit view field, and initView
 * copies the model's values into those views. Pressing the confirm button hands the model to the
 * presenter. setReceiptId, a PartyView method the attached presenter can call, records the receipt
 * id on that same model and moves the host activity on. The help icon on the payment-method row
 * opens a bottom sheet listing the installments.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.preview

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
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo
import ir.mimelin.android.ui.useful.InfoItemBottomSheet
import ir.mimelin.android.ui.evrato.insurance.vehicle.VehicleActivity
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.ListItemViewV2
import ir.mimelin.android.helper.LayoutHelper
import app.ui.base.BaseFragment
import ir.mimelin.android.ui.dialog.model.InfoItem
import app.insurance.thirdparty.preview.PartyPresenter
import app.insurance.thirdparty.preview.PartyView
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.PriceFormatter
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils
import javax.inject.Inject

/**
 * Implements PartyView so the presenter can drive it, and OnLeftIconClickListener so it can
 * receive the help-icon tap from the payment-method row.
 */
class VehiclePartyPreviewFragment : BaseFragment(), PartyView, ListItemViewV2.OnLeftIconClickListener {
    /**
     * Every view field below is lateinit and assigned only inside createView, so reading one
     * before createView has run throws UninitializedPropertyAccessException.
     */
    lateinit var flRootLayout: FrameLayout
    lateinit var sv: ScrollView
    lateinit var llScrollViewContainer: LinearLayout
    lateinit var ivLogo: ImageView
    lateinit var tvInsuranceName: HSTextView
    lateinit var livInsurancePrice: ListItemViewV2
    lateinit var livObligationCeil: ListItemViewV2
    lateinit var livInsurancePeriod: ListItemViewV2
    lateinit var livPaymentPenalty: ListItemViewV2
    lateinit var livPaymentMethod: ListItemViewV2
    lateinit var tvCarInSpecifications: HSTextView
    lateinit var livCarModel: ListItemViewV2
    lateinit var livInsuranceExpireDate: ListItemViewV2
    lateinit var livDamageHistory: ListItemViewV2
    lateinit var llButtonContainer: LinearLayout
    lateinit var btnSubmit: HSButton
    /**
     * Filled by field injection; onViewCreated attaches this fragment to it and onDestroy detaches
     * it.
     */
    @Inject lateinit var presenter: PartyPresenter<PartyView>
    lateinit var shadow: View

    /**
     * When the model is null the id is dropped but navigation still happens. The as? cast skips
     * the call when the host is not a VehicleActivity, so the move to step 3 only happens inside
     * that activity.
     */
    override fun setReceiptId(receiptId: Int) {
        model?.receiptId = receiptId
        (getBaseActivity() as? VehicleActivity)?.navigateToThirdPartyStep3()
    }

    /**
     * Null until onCreate reads the arguments, and stays null if the "info" argument is missing or
     * has another type. That is why every read below goes through ?., except the submit click.
     */
    private var model: ThirdPartyInsuranceInfo? = null
    /**
     * Needs createView to have run (for the views) and onCreate to have run (for the model).
     * Kotlin turns a nullable value that reaches toString() into the text "null", so a missing
     * price, cover, duration or car part is shown that way rather than as a blank.
     */
    override fun initView(view: View) {
        Logger.log("BaseFragment , model = $model")
        ViewUtils.loadImage(ivLogo,view.context,model?.selectedPartyInsuranceInvoice?.iconUrl?:"")
        tvInsuranceName.text = getString(R.string.insurance_company_name,model?.selectedPartyInsuranceInvoice?.companyName)
        livInsurancePrice.setValues(getString(R.string.insurance_price),
                ViewUtils.formatPrice(model?.selectedPartyInsuranceInvoice?.selectedPrice?.finalPriceToman.toString())
        , R.drawable.ic_toman)
        livInsurancePrice.setIconColor(R.color.blueDarkColor)

        livObligationCeil.setValues(getString(R.string.the_ceilings_of_obligations),
                ViewUtils.formatPrice(model?.selectedPartyInsuranceInvoice?.selectedPrice?.coverToman.toString())
        ,R.drawable.ic_receipt)
        livObligationCeil.setIconColor(R.color.blueDarkColor)
        livInsurancePeriod.setValues(getString(R.string.validity_duration), (model?.selectedPartyInsuranceInvoice?.selectedDuration?.duration).toString(),
                R.drawable.ic_schedule_shadow)
        livInsurancePeriod.setIconColor(R.color.blueDarkColor)

        val penalty = PriceFormatter.format(model?.selectedPartyInsuranceInvoice?.totalPenaltyToman?.toLong())
        // Defaults to 0 days when the count is missing. The description below formats the same
        // total penalty again inline.
        val dayPenaltyCounts = model?.selectedPartyInsuranceInvoice?.dayPenaltyCounts?:0
        livPaymentPenalty.setValues(getString(R.string.payment_penalty), getString(R.string.payment_penalty_description,dayPenaltyCounts,PriceFormatter.format(
                model?.selectedPartyInsuranceInvoice?.totalPenaltyToman?.toLong())), R.drawable.ic_dollar_primary_color)
        livPaymentPenalty.setIconColor(R.color.blueDarkColor)


        // Only an explicit true counts as installment; false or a null flag falls to the cash
        // branch. The cash branch adds no help icon and no click listener, so the installment
        // sheet can only be opened when this branch runs.
        if (model?.isInstallment == true) {
            livPaymentMethod.setValues(getString(R.string.payment_method),getString(R.string.installment),R.drawable.ic_three_payments,leftIcon = R.drawable.ic_help)
            livPaymentMethod.setIconColor(R.color.blueDarkColor)
            livPaymentMethod.setLeftIconColor(R.color.blueDarkColor)
            livPaymentMethod.mLeftIconClickListener = this
        } else {
            livPaymentMethod.setValues(getString(R.string.payment_method),getString(
                    R.string.cash),R.drawable.ic_three_payments)
            livPaymentMethod.setIconColor(R.color.blueDarkColor)
            livPaymentMethod.setLeftIconColor(R.color.blueDarkColor)
        }

        val ss = getString(R.string.car_information)
        // Builds text such as "<brand> - <model> - <year text>", where the year part is the year_s
        // resource filled with the construction year's id.
        val carModelInfo = String.format("%s - %s - %s",  (model?.carBrand?.name).toString(),  (model?.carModel?.name).toString(), getString(R.string.year_s,(model?.carConstructionYear?.id).toString()))
        livCarModel.setValues(ss,carModelInfo,R.drawable.ic_car)
        livCarModel.setIconColor(R.color.blueDarkColor)
        // A former company id of -2 hides the expiry row. The row is still filled below, and
        // nothing in this method sets it back to VISIBLE.
        if (model?.carOldInsureCompany?.companyId == -2) {
            livInsuranceExpireDate.visibility = View.GONE
        }
        // A former company id of -1 shows the car release date instead of the former insurance end date
        val insuranceExpireTitle = if (model?.carOldInsureCompany?.companyId == -1) getString(R.string.car_release_date) else getString(R.string.former_insurance_end_date)
        // Falls back to an empty date when the chosen source date is missing.
        var insuranceExpireDate = if (model?.carOldInsureCompany?.companyId == -1) model?.carReleaseDate?.date?:"" else model?.formerInsuranceEndDate?.date?:""
        livInsuranceExpireDate.setValues(insuranceExpireTitle,insuranceExpireDate,R.drawable.ic_calendar)
        livInsuranceExpireDate.setIconColor(R.color.blueDarkColor)

        // Only an explicit false hides the damage row; a null flag still shows it. The description
        // joins the third-party life, third-party financial and driver life damage titles with " -
        // ". Single-line mode is turned off so the longer text can wrap.
        if (model?.hasFormerInsuranceUse == false) {
            livDamageHistory.visibility = View.GONE
        } else {
            val damageTitle = getString(R.string.damage_history)
            val damageDescription = String.format("%s - %s - %s",(model?.thirdPartyLifeDamage?.damageTitle).toString(),
                    (model?.thirdPartyFinancialDamage?.damageTitle).toString(),(model?.driverLifeDamage?.damageTitle).toString())
            livDamageHistory.setValues(damageTitle,damageDescription,R.drawable.ic_compensation)
            livDamageHistory.setSingleLine(false)
        }

        // The click passes the current model to the presenter with !!, so the model is expected to
        // be present whenever the button is pressed.
        btnSubmit.setOnClickListener {
            presenter.submit(model!!)
        }
    }

    /**
     * Passed unchanged to InfoItemBottomSheet as its style argument.
     */
    private val sheetStyle = 1
    /**
     * Called by livPaymentMethod when its left help icon is tapped; the listener is only set in
     * the installment branch of initView. Builds one InfoItem per installment, in list order, and
     * shows them in a bottom sheet. A missing installment list gives an empty sheet.
     */
    override fun onLeftIconClick() {
        val price = model?.selectedPartyInsuranceInvoice?.selectedPrice?.installmentPriceToman

        val items = ArrayList<InfoItem>()

        model?.selectedPartyInsuranceInvoice?.installments?.forEach {

            // Each amount is that installment's percent multiplied by the installment price. For
            // example, a percent of 0.25 and a price of 4,000,000 give a row of 1,000,000. When
            // the price is missing the amount is null, so toInt().toString() passes the text
            // "null" to formatPrice.
            val montlyPrice = if(price != null) it.percent * price else null

            val persianDate = it.persianDate
            val item =  InfoItem()
            // A persianDate of 0 gets the fixed registration-time title; any other value is
            // inserted into the installment_title string. Apart from the title, both branches set
            // the same value, view type, style and color.
            if (persianDate == 0)  {
                item.title = getString(R.string.at_the_time_of_registration)
                item.value = ViewUtils.formatPrice(montlyPrice?.toInt().toString())
                item.viewType = 1
                item.style = 4
                item.color = R.color.DarkGray
            } else {
                item.title = context?.getString(R.string.installment_title,persianDate)
                item.value = ViewUtils.formatPrice(montlyPrice?.toInt().toString())
                item.viewType = 1
                item.style = 4
                item.color = R.color.DarkGray
            }
            items.add(item)
        }
        // activity!! requires the fragment to still be attached when the icon is tapped.
        val sheet = InfoItemBottomSheet(activity!!, sheetStyle)
        sheet.setTitle(getString(R.string.installment_info))
        sheet.setItems(items)
        sheet.show()
    }

    /**
     * Builds the layout by hand instead of inflating XML. The layout params use -1 and -2, which
     * are Android's MATCH_PARENT and WRAP_CONTENT. The root is a full-size FrameLayout marked
     * clickable, so taps on its empty area are consumed instead of reaching views behind it.
     */
    fun createView(context: Context): View {
        flRootLayout = FrameLayout(context)
        flRootLayout.layoutParams= ViewGroup.LayoutParams(-1,-1)
        flRootLayout.isClickable = true
        flRootLayout.setBackgroundColor(ResourceUtils.getColor(context,R.color.defaultWindowBackground))
        run {
            val scrollView = ScrollView(context)
            run {
                val linearLayout = LinearLayout(context)
                linearLayout.orientation = LinearLayout.VERTICAL
                linearLayout.clipToPadding = false
                // The 24dp bottom padding leaves room under the last row, and turning
                // clipToPadding off lets children still draw into that padding.
                ViewUtils.setPaddingDp(linearLayout,0,0,0,24)
                this.llScrollViewContainer = linearLayout
                run {
                    val imageView = ImageView(context)
                    this.ivLogo = imageView
                    imageView.scaleType = ImageView.ScaleType.CENTER
                    val layoutParams4 = LayoutHelper.createLinear(112,112)
                    layoutParams4.gravity = 1
                    layoutParams4.topMargin = ResourceUtils.dpToPx(16)
                    linearLayout.addView(imageView, layoutParams4);
                }
                run {
                    // The title text view takes its font, size and color in the constructor; its
                    // text is set later in initView.
                    val hSTextView = HSTextView(context,R.font.bold,15.0f,R.color.blueDarkColor)
                    this.tvInsuranceName = hSTextView
                    val layoutParams5 = LinearLayout.LayoutParams(-1, -2)
                    layoutParams5.topMargin = ResourceUtils.dpToPx(8)
                    layoutParams5.rightMargin = ResourceUtils.dpToPx(16)
                    linearLayout.addView(hSTextView, layoutParams5)
                }
                run {
                    val listItem2 = ListItemViewV2(context)
                    this.livInsurancePrice = listItem2
                    val layoutParams6 = LinearLayout.LayoutParams(-1, -2)
                    layoutParams6.topMargin = ResourceUtils.dpToPx(4)
                    linearLayout.addView(listItem2, layoutParams6)
                }
                run {
                    val listItem3 = ListItemViewV2(context)
                    this.livObligationCeil = listItem3
                    val layoutParams7 = LinearLayout.LayoutParams(-1, -2)
                    layoutParams7.topMargin = ResourceUtils.dpToPx(8)
                    linearLayout.addView(listItem3, layoutParams7)
                }
                run {
                    val listItem4 = ListItemViewV2(context)
                    this.livInsurancePeriod = listItem4
                    val layoutParams8 = LinearLayout.LayoutParams(-1, -2)
                    layoutParams8.topMargin = ResourceUtils.dpToPx(8)
                    linearLayout.addView(listItem4, layoutParams8)
                }
                run {
                    val listItem5 = ListItemViewV2(context)
                    this.livPaymentPenalty = listItem5
                    val layoutParams9 = LinearLayout.LayoutParams(-1, -2)
                    layoutParams9.topMargin = ResourceUtils.dpToPx(8)
                    linearLayout.addView(listItem5, layoutParams9)
                }
                run {
                    val listItem6 = ListItemViewV2(context)
                    this.livPaymentMethod = listItem6
                    val layoutParams10 = LinearLayout.LayoutParams(-1, -2)
                    layoutParams10.topMargin = ResourceUtils.dpToPx(8)
                    linearLayout.addView(listItem6, layoutParams10)
                }
                run {
                    val hSTextView2 = HSTextView(context, R.font.bold,15.0f,R.color.blueDarkColor)
                    this.tvCarInSpecifications = hSTextView2
                    // The only row whose text is fixed here; the other rows stay empty until
                    // initView fills them.
                    hSTextView2.setText(R.string.car_in_specifications)
                    val layoutParams11 = LinearLayout.LayoutParams(-1, -2)
                    layoutParams11.topMargin = ResourceUtils.dpToPx(40)
                    layoutParams11.rightMargin = ResourceUtils.dpToPx(16)
                    linearLayout.addView(hSTextView2, layoutParams11)
                }
                run {
                    val listItem7 = ListItemViewV2(context)
                    this.livCarModel = listItem7
                    val layoutParams12 = LinearLayout.LayoutParams(-1, -2)
                    layoutParams12.topMargin = ResourceUtils.dpToPx(4)
                    linearLayout.addView(listItem7, layoutParams12)
                }
                run {
                    val listItem8 = ListItemViewV2(context)
                    this.livInsuranceExpireDate = listItem8
                    val layoutParams13 = LinearLayout.LayoutParams(-1, -2)
                    layoutParams13.topMargin = ResourceUtils.dpToPx(8)
                    linearLayout.addView(listItem8, layoutParams13)
                }
                run {
                    val listItem9 = ListItemViewV2(context)
                    this.livDamageHistory = listItem9
                    val layoutParams14 = LinearLayout.LayoutParams(-1, -2)
                    layoutParams14.topMargin = ResourceUtils.dpToPx(8)
                    linearLayout.addView(listItem9, layoutParams14)
                }
                // Rows appear in the order they are added. The container is WRAP_CONTENT tall so
                // the ScrollView can scroll it when it grows past the screen.
                val layoutParams3 = LinearLayout.LayoutParams(-1, -2)
                scrollView.addView(linearLayout, layoutParams3)
            }
            this.sv = scrollView
            val layoutParams2 = FrameLayout.LayoutParams(-1, -1)
            // This 78dp bottom margin equals the height of the button bar added next, so the
            // scrolling content ends above the bar instead of running under it.
            layoutParams2.bottomMargin = ResourceUtils.dpToPx(78)
            flRootLayout.addView(scrollView, layoutParams2)
        }
        run {
            val linearLayout2 = LinearLayout(context)
            linearLayout2.orientation = LinearLayout.VERTICAL
            linearLayout2.clipToPadding = false
            linearLayout2.gravity = Gravity.CENTER_VERTICAL
            linearLayout2.setBackgroundColor(Color.WHITE)
            this.llButtonContainer = linearLayout2
            run {
                val totalPriceButton = HSButton(context, R.attr.materialButtonStyle, R.string.confirm)
                this.btnSubmit = totalPriceButton
                totalPriceButton.setBackColor(R.color.green)
                totalPriceButton.setTextColor(Color.WHITE)
                val layoutParams17 = LayoutHelper.createLinear(LayoutHelper.matchParent(), 48)
                layoutParams17.leftMargin = ResourceUtils.dpToPx(16)
                layoutParams17.rightMargin = ResourceUtils.dpToPx(16)
                linearLayout2.addView(totalPriceButton, layoutParams17)
            }
            // The bar is 78dp tall and pinned to the bottom by Gravity.BOTTOM, and CENTER_VERTICAL
            // centers the button inside it.
            val layoutParams16 = FrameLayout.LayoutParams(-1, ResourceUtils.dpToPx(78))
            layoutParams16.gravity = Gravity.BOTTOM
            flRootLayout.addView(linearLayout2, layoutParams16)
        }

        // The 3dp shadow is added last so it draws above the other children, and its 78dp bottom
        // margin places it on the top edge of the button bar. Changing the bar height means
        // changing all three 78dp values together.
        run {
            val view = View(context)
            this.shadow = view
            view.setBackgroundResource(R.drawable.ep_shadow)
            val hLayoutParams20 = FrameLayout.LayoutParams(-1, ResourceUtils.dpToPx(3))
            hLayoutParams20.gravity = Gravity.BOTTOM
            hLayoutParams20.bottomMargin = ResourceUtils.dpToPx(78)
            flRootLayout.addView(view, hLayoutParams20)
        }
        return flRootLayout
    }

    /**
     * Detaches the presenter before the fragment's own teardown. Since the attach happens in
     * onViewCreated, the binding lasts from view creation until the fragment is destroyed.
     */
    override fun onDestroy() {
        presenter.detachView()
        super.onDestroy()
    }

    /**
     * Attaches before calling super.onViewCreated, so the presenter is already bound to this view
     * when the base class runs.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The model is read once here, before any view exists. The as? cast turns a missing or
        // differently typed value into null instead of throwing.
        model = arguments?.getSerializable("info") as? ThirdPartyInsuranceInfo
        Logger.log("preview : $model")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Takes only the context from the inflater and builds the tree in code through createView.
        val context = inflater.context
        return createView(context)
    }


}
