/*
 * Runs a form screen, built in code, where the user picks car type, brand, model and build year
 * from bottom-sheet lists, types the car and accessory prices, and opens separate sheets for extra
 * covers and discounts. Every choice is written into one BodyInsuranceInfo read from the fragment
 * arguments in onCreate, and onResume redraws all inputs from that object. The view callbacks fill
 * local reference lists, and onItemClick maps a tapped index back into them by request code. Type,
 * brand and model form a chain: changing a higher pick clears the lower ones and enables the next
 * input. Submit checks the required fields in form order, scrolls to the first one missing, and
 * otherwise asks the host VehicleActivity to move to the next step.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle.body.detail

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import app.insurance.model.CarConstructionYear
import app.insurance.body.model.BodyBank
import app.insurance.body.model.BodyDiscount
import app.insurance.model2.CarType
import app.insurance.model2.InsureCompany as InsuranceCompany
import app.insurance.model2.ThirdPartyDiscount
import app.ui.base.BaseFragment
import app.insurance.body.detail.VehicleBodyDetailPresenter
import app.insurance.body.detail.VehicleBodyDetailView
import com.mitavo.sundatepicker.components.DateItem
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.helper.DashedBorderDrawable
import ir.mimelin.android.helper.LayoutHelper
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import ir.mimelin.android.ui.useful.CarBodyDiscountSelectBottomSheet
import ir.mimelin.android.ui.useful.ExtraCoverSelectBottomSheet
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import ir.mimelin.android.ui.evrato.insurance.vehicle.VehicleActivity
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.InputSelectable
import ir.mimelin.android.widget.InputSelectableStroke
import ir.mimelin.android.widget.bannerslider.ArrowButton
import javax.inject.Inject
import org.jetbrains.anko.bottomPadding

/**
 * Implements the item click listener itself, so the four list sheets share the single onItemClick
 * below and are told apart only by request code.
 */
class VehicleBodyDetailFragment : BaseFragment(), VehicleBodyDetailView, SelectItemBottomSheet.OnItemClickListener {

    /**
     * Attached in onViewCreated and detached in onDestroyView, so it is bound only while this
     * fragment has a view.
     */
    @Inject
    lateinit var presenter: VehicleBodyDetailPresenter<VehicleBodyDetailView>

    /**
     * The vertical column holding every form row; buildLayout wraps it in scrollView, and
     * validation scrolls by a field's top inside this column.
     */
    private lateinit var rootLayout: LinearLayout
    /**
     * The view that onCreateView returns; submit validation scrolls it to bring the first failing
     * field into view.
     */
    private lateinit var scrollView: ScrollView
    /**
     * These view fields are all assigned in buildLayout, so onCreateView must run before
     * initViews, onItemClick or onResume touch them.
     */
    private lateinit var inputCarType: InputSelectable
    private lateinit var inputCarBrand: InputSelectable
    private lateinit var inputCarModel: InputSelectable
    private lateinit var inputConstructionYear: InputSelectable
    private lateinit var inputCarPrice: InputSelectableStroke
    private lateinit var inputAccessoryPrice: InputSelectableStroke
    private lateinit var llCovers: LinearLayout
    private lateinit var llDiscounts: LinearLayout
    private lateinit var btnChooseCovers: ArrowButton
    private lateinit var tvCovers: HSTextView
    private lateinit var btnChooseDiscounts: ArrowButton
    private lateinit var tvDiscounts: HSTextView
    private lateinit var submitButton: HSButton

    // Request codes telling apart the lists shown in SelectItemBottomSheet
    private val carTypeRequestCode = 1
    /**
     * onItemClick tests equality against each code in turn, so the four values must stay distinct.
     */
    private val carBrandRequestCode = 2
    private val carModelRequestCode = 3
    private val constructionYearRequestCode = 4

    /**
     * Local copies of the reference data, filled in place by the set... callbacks and handed to
     * the sheets only when a button is tapped, so a sheet shows whatever had arrived by then.
     */
    private val carTypesList = ArrayList<CarType>()
    private val carConstructionYearList = ArrayList<CarConstructionYear>()
    private val carBodyDiscountList = ArrayList<BodyDiscount>()
    private val thirdPartyDiscountList = ArrayList<ThirdPartyDiscount>()
    private val bankList = ArrayList<BodyBank>()
    private val insureCompanyList = ArrayList<InsuranceCompany>()
    /**
     * Null when the "info" argument is absent or of another type; then every ?. write below does
     * nothing and submit stops at the car type check.
     */
    private var bodyInsuranceInfo: BodyInsuranceInfo? = null
    /**
     * Set in onCreate and cleared after the first initViews, so the reference lists load once per
     * fragment instance even if the view is rebuilt.
     */
    private var firstLoad = false

    override fun initViews(view: View) {
        inputCarType.setTitle(getString(R.string.car_type))
        inputCarBrand.setTitle(getString(R.string.car_company))
        inputCarModel.setTitle(getString(R.string.car_model))
        inputConstructionYear.setTitle(getString(R.string.car_construction_year))
        inputCarPrice.setTitle(getString(R.string.car_price_toman))
        inputAccessoryPrice.setTitle(getString(R.string.car_accessory_price_toman))

        // Both price fields take digits only; the text is stored as typed, with no parsing.
        inputCarPrice.setInputType(InputType.TYPE_CLASS_NUMBER)
        inputAccessoryPrice.setInputType(InputType.TYPE_CLASS_NUMBER)

        // ========== نوع خودرو ==========
        inputCarType.setOnClickListener {
            // Tapping a field in error first returns it to normal mode, so the error from a failed
            // submit goes away once the user acts on it.
            if (inputCarType.isErrorMode()) {
                inputCarType.setNormalMode()
            }
            // The current id lets the sheet mark the existing choice; it is null when nothing has
            // been picked.
            val bottomSheet = SelectItemBottomSheet(activity!!, carTypeRequestCode)
            bottomSheet.setTitle(getString(R.string.select_car_type))
            bottomSheet.setSelectedId(bodyInsuranceInfo?.carTypes?.carTypeId)
            bottomSheet.setOnItemClickListener(this)
            bottomSheet.setItems(carTypesList)
            bottomSheet.show()
        }

        // ========== برند خودرو ==========
        inputCarBrand.setOnClickListener {
            if (inputCarBrand.isErrorMode()) {
                inputCarBrand.setNormalMode()
            }
            val bottomSheet = SelectItemBottomSheet(activity!!, carBrandRequestCode)
            bottomSheet.setTitle(getString(R.string.select_car_company))
            bottomSheet.setSelectedId(bodyInsuranceInfo?.carBrand?.brandId)
            bottomSheet.setOnItemClickListener(this)
            // The brand list comes from the chosen car type, which is why this input stays
            // disabled until a type is picked (see buildLayout and onItemClick).
            bottomSheet.setItems(bodyInsuranceInfo?.carTypes?.brands!!)
            bottomSheet.show()
        }

        // ========== مدل خودرو ==========
        inputCarModel.setOnClickListener {
            if (inputCarModel.isErrorMode()) {
                inputCarModel.setNormalMode()
            }
            val bottomSheet = SelectItemBottomSheet(activity!!, carModelRequestCode)
            bottomSheet.setTitle(getString(R.string.select_car_model))
            bottomSheet.setOnItemClickListener(this)
            bottomSheet.setSelectedId(bodyInsuranceInfo?.carModel?.modelId)
            // Models come from the chosen brand, so this input is enabled only after a brand pick.
            bottomSheet.setItems(bodyInsuranceInfo?.carBrand?.models!!)
            bottomSheet.show()
        }

        // ========== سال ساخت ==========
        inputConstructionYear.setOnClickListener {
            if (inputConstructionYear.isErrorMode()) {
                inputConstructionYear.setNormalMode()
            }
            val bottomSheet = SelectItemBottomSheet(activity!!, constructionYearRequestCode, false)
            bottomSheet.setTitle(getString(R.string.select_construction_year))
            bottomSheet.setOnItemClickListener(this)
            bottomSheet.setSelectedId(bodyInsuranceInfo?.carConstructionYear?.id)
            bottomSheet.setItems(carConstructionYearList)
            bottomSheet.show()
        }

        // ========== قیمت خودرو ==========
        inputCarPrice.setOnTextChanged {
            // An empty field goes back to normal mode; any other text marks the field as filled.
            if (inputCarPrice.isErrorMode()) {
                inputCarPrice.setNormalMode()
            }
            if (it == "")
                inputCarPrice.setNormalMode()
            else
                inputCarPrice.setValueSelected(true)

            // Stored on every change, so typing "12" writes "1" and then "12"; clearing the field
            // stores "", which submit rejects.
            bodyInsuranceInfo?.carPrice = it
        }

        // ========== قیمت لوازم جانبی ==========
        inputAccessoryPrice.setOnTextChanged {
            if (inputAccessoryPrice.isErrorMode()) {
                inputAccessoryPrice.setNormalMode()
            }
            if (it == "")
                inputAccessoryPrice.setNormalMode()
            else
                inputAccessoryPrice.setValueSelected(true)
            // Kept like the car price, but submit does not check it, so it may stay empty.
            bodyInsuranceInfo?.accessoryPrice = it
        }

        // ========== انتخاب پوشش‌های خسارتی ==========
        btnChooseCovers.setOnClickListener { v ->
            val bottomSheet = ExtraCoverSelectBottomSheet(v.context)
            // With no info object the sheet gets a fresh map, and its result is not kept anywhere.
            val covers = bodyInsuranceInfo?.mSelectedCovers ?: HashMap()
            bottomSheet.setSelectedCovers(covers)
            bottomSheet.setOnSubmitListener(object : ExtraCoverSelectBottomSheet.OnSubmitListener {
                override fun onSubmit(selectedCovers: HashMap<String, Boolean>) {
                    // Clear then putAll replaces the contents in place, keeping the same map
                    // object on bodyInsuranceInfo rather than swapping it out.
                    bodyInsuranceInfo?.mSelectedCovers?.clear()
                    bodyInsuranceInfo?.mSelectedCovers?.putAll(selectedCovers)
                    updateCoversText()
                }
            })
            bottomSheet.show()
        }

        // ========== تخفیف بدنه ==========
        btnChooseDiscounts.setOnClickListener { v ->
            val bottomSheet = CarBodyDiscountSelectBottomSheet(v.context)
            // The sheet gets the banks, insurers and both discount lists as they stand now, along
            // with every earlier choice, so it can reopen in its last state.
            bottomSheet.setLongTermBanks(bankList)
            val selectedDiscounts = bodyInsuranceInfo?.mSelectedDiscounts ?: HashMap()
            bottomSheet.setSelectedValues(
                selectedDiscounts,
                bodyInsuranceInfo?.mSelectedCarBodyDiscount,
                bodyInsuranceInfo?.mCarBodyInsuranceExpiryDate,
                bodyInsuranceInfo?.mSelectedThirdPartyDiscount,
                bodyInsuranceInfo?.mSelectedCarThirdPartyInsureCompany,
                bodyInsuranceInfo?.mSelectedLifeInsureCompany,
                bodyInsuranceInfo?.mSelectedLongTermBank
            )
            bottomSheet.setInsurers(insureCompanyList)
            bottomSheet.setBodyDiscounts(carBodyDiscountList)
            bottomSheet.setThirdPartyDiscounts(thirdPartyDiscountList)
            bottomSheet.setListener(object : CarBodyDiscountSelectBottomSheet.SelectionListener {
                override fun onConfirm(
                    selectedCovers: HashMap<String, Boolean>,
                    carBodyDiscount: BodyDiscount?,
                    expiryDate: DateItem?,
                    thirdPartyDiscount: ThirdPartyDiscount?,
                    thirdPartyInsureCompany: InsuranceCompany?,
                    lifeInsureCompany: InsuranceCompany?,
                    longTermBank: BodyBank?
                ) {
                    // The first argument holds the discount flags, despite its name, and replaces
                    // mSelectedDiscounts in place.
                    bodyInsuranceInfo?.mSelectedDiscounts?.clear()
                    bodyInsuranceInfo?.mSelectedDiscounts?.putAll(selectedCovers)
                    // Each single choice is overwritten as given, nulls included, so clearing a
                    // choice in the sheet clears it here too.
                    bodyInsuranceInfo?.mSelectedCarBodyDiscount = carBodyDiscount
                    bodyInsuranceInfo?.mCarBodyInsuranceExpiryDate = expiryDate
                    bodyInsuranceInfo?.mSelectedThirdPartyDiscount = thirdPartyDiscount
                    bodyInsuranceInfo?.mSelectedCarThirdPartyInsureCompany = thirdPartyInsureCompany
                    bodyInsuranceInfo?.mSelectedLifeInsureCompany = lifeInsureCompany
                    bodyInsuranceInfo?.mSelectedLongTermBank = longTermBank
                    updateDiscountsText()
                }
            })
            bottomSheet.show()
        }

        // ========== دکمه تأیید ==========
        submitButton.setOnClickListener {
            // validation
            if (bodyInsuranceInfo?.carTypes == null) {
                // Checks run in form order and stop at the first failure, so each tap flags only
                // one field; the scroll is posted so it runs after the error state is applied, and
                // the field's top is measured inside rootLayout, which is the scroll content.
                inputCarType.setError(R.string.select_car_type)
                scrollView.post { scrollView.smoothScrollTo(0, inputCarType.top) }
                return@setOnClickListener
            }
            if (bodyInsuranceInfo?.carBrand == null) {
                inputCarBrand.setError(R.string.select_car_brand)
                scrollView.post { scrollView.smoothScrollTo(0, inputCarBrand.top) }
                return@setOnClickListener
            }
            if (bodyInsuranceInfo?.carModel == null) {
                inputCarModel.setError(R.string.select_car_model_error)
                scrollView.post { scrollView.smoothScrollTo(0, inputCarModel.top) }
                return@setOnClickListener
            }
            if (bodyInsuranceInfo?.carConstructionYear == null) {
                inputConstructionYear.setError(R.string.select_car_year)
                scrollView.post { scrollView.smoothScrollTo(0, inputConstructionYear.top) }
                return@setOnClickListener
            }
            // Compares with the empty string, which is what the text listener stores once the
            // field is cleared.
            if (bodyInsuranceInfo?.carPrice == "") {
                inputCarPrice.setError(R.string.car_price)
                scrollView.post { scrollView.smoothScrollTo(0, inputCarPrice.top) }
                return@setOnClickListener
            }

            (activity as? VehicleActivity)?.navigateToBodyStep4()
        }

        // The six reference loads run only on the first initViews after onCreate, while
        // loadContent below runs every time.
        if (firstLoad) {
            presenter.loadCarTypes()
            presenter.loadConstructionYears()
            presenter.loadCarBodyDiscounts()
            presenter.loadThirdPartyDiscounts()
            presenter.loadBanks()
            presenter.loadInsureCompanies()
            firstLoad = false
        }
        presenter.loadContent()
    }

    /**
     * Clear then addAll keeps the same list instance the click handlers read; an empty incoming
     * list leaves it empty, so later sheets show no items.
     */
    override fun setCarTypesList(carTypesList: ArrayList<CarType>) {
        this.carTypesList.clear()
        this.carTypesList.addAll(carTypesList)
    }

    override fun setCarConstructionYearList(carConstructionYearList: ArrayList<CarConstructionYear>) {
        this.carConstructionYearList.clear()
        this.carConstructionYearList.addAll(carConstructionYearList)
    }

    override fun setCarBodyDiscounts(carBodyDiscounts: ArrayList<BodyDiscount>) {
        this.carBodyDiscountList.clear()
        this.carBodyDiscountList.addAll(carBodyDiscounts)
        // This screen's list and the copy on bodyInsuranceInfo are both cleared before the new
        // items are added.
        bodyInsuranceInfo?.carBodyDiscountList?.clear()
        bodyInsuranceInfo?.carBodyDiscountList?.addAll(carBodyDiscounts)
    }

    /**
     * Like setCarBodyDiscounts, this mirrors the list onto bodyInsuranceInfo when it exists;
     * otherwise only the local copy changes.
     */
    override fun setThirdPartyDiscounts(thirdPartyDiscounts: ArrayList<ThirdPartyDiscount>) {
        this.thirdPartyDiscountList.clear()
        this.thirdPartyDiscountList.addAll(thirdPartyDiscounts)
        bodyInsuranceInfo?.thirdPartyDiscountList?.clear()
        bodyInsuranceInfo?.thirdPartyDiscountList?.addAll(thirdPartyDiscounts)
    }

    /**
     * Keeps banks locally for the discount sheet and copies them onto bodyInsuranceInfo, replacing
     * what it held.
     */
    override fun setBankList(bankList: ArrayList<BodyBank>) {
        this.bankList.clear()
        this.bankList.addAll(bankList)
        bodyInsuranceInfo?.bankList?.clear()
        bodyInsuranceInfo?.bankList?.addAll(bankList)
    }

    /**
     * Keeps insurers locally for the discount sheet and copies them onto bodyInsuranceInfo,
     * replacing what it held.
     */
    override fun setInsureCompanies(insureCompanyList: ArrayList<InsuranceCompany>) {
        this.insureCompanyList.clear()
        this.insureCompanyList.addAll(insureCompanyList)
        bodyInsuranceInfo?.insuranceCompanyList?.clear()
        bodyInsuranceInfo?.insuranceCompanyList?.addAll(insureCompanyList)
    }

    // ========== مدیریت کلیک انتخاب از BottomSheet ==========
    override fun onItemClick(i: Int, input: Int) {
        // i is an index into the list that the sheet with this request code was given, so these
        // lookups need the same lists, in the same order, as when the sheet was opened.
        if (input == carTypeRequestCode) {
            inputCarType.setValues(carTypesList[i].carType)
            inputCarType.setValueSelected(true)
            inputCarBrand.setEnabled(true)
            // The id check is made before the assignment below: with type 1 holding a brand and
            // model, picking type 2 clears both and disables the model input, while picking type 1
            // again keeps them.
            if (bodyInsuranceInfo?.carTypes?.carTypeId != carTypesList[i].carTypeId) {
                bodyInsuranceInfo?.carBrand = null
                bodyInsuranceInfo?.carModel = null
                inputCarBrand.setValues("")
                inputCarBrand.setValueSelected(false)
                inputCarModel.setValues("")
                inputCarModel.setValueSelected(false)
                inputCarModel.setEnabled(false)
            }
            // Assigned after the comparison, so the check above sees the old type.
            bodyInsuranceInfo?.carTypes = carTypesList[i]
        } else if (input == carBrandRequestCode) {
            // The brand is read from the current type's brands by the same index the sheet showed.
            val brand = bodyInsuranceInfo?.carTypes?.brands?.get(i)
            inputCarBrand.setValues(brand!!.name)
            inputCarBrand.setValueSelected(true)
            inputCarModel.setEnabled(true)
            // A different brand id clears only the model; picking the same brand again keeps it.
            if (bodyInsuranceInfo?.carBrand?.brandId != brand.brandId) {
                bodyInsuranceInfo?.carModel = null
                inputCarModel.setValues("")
                inputCarModel.setValueSelected(false)
            }
            bodyInsuranceInfo?.carBrand = bodyInsuranceInfo?.carTypes?.brands?.get(i)
        } else if (input == carModelRequestCode) {
            // The model is read from the chosen brand's model list, the list the model sheet was
            // given.
            val model = bodyInsuranceInfo?.carBrand?.models?.get(i)
            inputCarModel.setValues(model!!.name)
            inputCarModel.setValueSelected(true)
            bodyInsuranceInfo?.carModel = bodyInsuranceInfo?.carBrand?.models?.get(i)
        } else if (input == constructionYearRequestCode) {
            // Build year needs no clearing of other fields; it just replaces the stored year.
            inputConstructionYear.setValues(carConstructionYearList[i].year)
            inputConstructionYear.setValueSelected(true)
            bodyInsuranceInfo?.carConstructionYear = carConstructionYearList[i]
        }
    }

    // ========== بروزرسانی متن پوشش‌ها ==========
    private fun updateCoversText() {
        // Builds the label from fixed keys in a fixed order; prefix is empty until the first
        // match, so lines are joined by newlines with none leading, e.g. only glass_break and
        // transportation true gives two lines.
        val covers = bodyInsuranceInfo?.mSelectedCovers
        var s = ""
        var prefix = ""
        // Keys that are missing or false are skipped; a null map skips all six and hides the
        // label.
        if (covers?.get("glass_break") == true) {
            s += prefix + getString(R.string.glass_shatter_coverage)
            prefix = "\n"
        }
        if (covers?.get("acidic_spray") == true) {
            s += prefix + getString(R.string.acid_coverage)
            prefix = "\n"
        }
        if (covers?.get("natural_disaster") == true) {
            s += prefix + getString(R.string.natural_disaster_coverage)
            prefix = "\n"
        }
        if (covers?.get("accessory_robbery") == true) {
            s += prefix + getString(R.string.accessory_coverage)
            prefix = "\n"
        }
        if (covers?.get("market_fluctuation") == true) {
            s += prefix + getString(R.string.price_fluctuation_coverage)
            prefix = "\n"
        }
        if (covers?.get("transportation") == true) {
            // The last key sets no prefix because nothing follows it.
            s += prefix + getString(R.string.transport_coverage)
        }

        // An empty result hides the label, so no blank gap shows under the button.
        if (s == "") {
            tvCovers.visibility = View.GONE
        } else {
            tvCovers.visibility = View.VISIBLE
            tvCovers.text = s
        }
    }

    // ========== بروزرسانی متن تخفیف‌ها ==========
    private fun updateDiscountsText() {
        // Works like updateCoversText over the six discount keys, in this order, hiding the label
        // when none is true.
        val discounts = bodyInsuranceInfo?.mSelectedDiscounts
        var s = ""
        var prefix = ""
        if (discounts?.get("imported") == true) {
            s += prefix + getString(R.string.import_car_discount)
            prefix = "\n"
        }
        if (discounts?.get("zero_kilometers") == true) {
            s += prefix + getString(R.string.zero_km_discount)
            prefix = "\n"
        }
        if (discounts?.get("have_body_discount") == true) {
            s += prefix + getString(R.string.body_discount)
            prefix = "\n"
        }
        if (discounts?.get("third_party_discount") == true) {
            s += prefix + getString(R.string.third_party_discount)
            prefix = "\n"
        }
        if (discounts?.get("life_insurance") == true) {
            s += prefix + getString(R.string.life_insurance_discount)
            prefix = "\n"
        }
        if (discounts?.get("long_term_account") == true) {
            // The last key sets no prefix because nothing follows it.
            s += prefix + getString(R.string.long_term_discount)
        }

        // An empty result hides the discount label.
        if (s == "") {
            tvDiscounts.visibility = View.GONE
        } else {
            tvDiscounts.visibility = View.VISIBLE
            tvDiscounts.text = s
        }
    }

    /**
     * The presenter is attached before the base class runs, so the view is bound before any work
     * the base class starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once per instance; as? gives null when the argument is missing or is not a
        // BodyInsuranceInfo.
        bodyInsuranceInfo = (arguments?.getSerializable("info")) as? BodyInsuranceInfo
        // onCreate runs once per fragment instance, so this flag makes the reference lists load
        // once even when the view is rebuilt.
        firstLoad = true
        Logger.debug("persistBody detail : $bodyInsuranceInfo")
    }

    /**
     * The layout is built in code; the inflater is used only for its context.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = buildLayout(context)
        return root
    }

    /**
     * Detaching before super keeps the presenter from calling into a view being torn down.
     */
    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * Redraws each input from bodyInsuranceInfo, so a return to this screen shows stored choices;
     * brand and model are enabled only when their parent choice exists.
     */
    override fun onResume() {
        super.onResume()
        Logger.debug("NAVIGATION TEST , bodyInsuranceInfo=$bodyInsuranceInfo")
        if (bodyInsuranceInfo?.carTypes != null) {
            inputCarType.setValues(bodyInsuranceInfo?.carTypes?.carType ?: "")
            inputCarType.setValueSelected(true)
            inputCarBrand.setEnabled(true)
        }
        if (bodyInsuranceInfo?.carBrand != null) {
            // Here the brand shows its name plus its latin name, while a fresh pick in onItemClick
            // shows the name.
            inputCarBrand.setValues(
                bodyInsuranceInfo?.carBrand?.name ?: "",
                bodyInsuranceInfo?.carBrand?.latinName ?: ""
            )
            inputCarBrand.setValueSelected(true)
            inputCarModel.setEnabled(true)
        }
        if (bodyInsuranceInfo?.carModel != null) {
            inputCarModel.setValues(bodyInsuranceInfo?.carModel?.name ?: "")
            inputCarModel.setValueSelected(true)
        }
        if (bodyInsuranceInfo?.carConstructionYear != null) {
            inputConstructionYear.setValues(bodyInsuranceInfo?.carConstructionYear?.year ?: "")
            inputConstructionYear.setValueSelected(true)
        }
        // isNullOrEmpty covers both a null info object and an empty price, and either leaves the
        // field as it is.
        if (!bodyInsuranceInfo?.carPrice.isNullOrEmpty()) {
            inputCarPrice.setValues(bodyInsuranceInfo?.carPrice ?: "")
            inputCarPrice.setValueSelected(true)
        }
        if (!bodyInsuranceInfo?.accessoryPrice.isNullOrEmpty()) {
            inputAccessoryPrice.setValues(bodyInsuranceInfo?.accessoryPrice ?: "")
            inputAccessoryPrice.setValueSelected(true)
        }
        // The cover and discount labels are rebuilt from the stored maps as well.
        updateCoversText()
        updateDiscountsText()
    }

    /**
     * Creates every form view, assigns the lateinit fields, and returns a ScrollView around the
     * column; brand and model start disabled until their parent choice is made.
     */
    fun buildLayout(context: Context): View {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Leaves 56dp under the submit button, and clipToPadding false lets children draw into
            // that padding as the column scrolls.
            bottomPadding = ResourceUtils.dpToPx(56)
            clipToPadding = false
            // -1 and -2 are the platform values for MATCH_PARENT and WRAP_CONTENT, used throughout
            // this layout.
            layoutParams = ViewGroup.LayoutParams(-1, -1)
            isClickable = true
        }
        inputCarType = InputSelectable(context)
        inputCarBrand = InputSelectable(context).apply { setEnabled(false) }
        inputCarModel = InputSelectable(context).apply { setEnabled(false) }
        inputConstructionYear = InputSelectable(context)
        inputCarPrice = InputSelectableStroke(context, true)
        inputAccessoryPrice = InputSelectableStroke(context, true)

        // Prices are limited to 11 characters.
        inputCarPrice.setMaxLength(11)
        inputAccessoryPrice.setMaxLength(11)
        inputCarPrice.setBorder(DashedBorderDrawable(context, 5.0f))
        inputAccessoryPrice.setBorder(DashedBorderDrawable(context, 5.0f))

        btnChooseCovers = ArrowButton(context, R.string.select_option)
        btnChooseDiscounts = ArrowButton(context, R.string.select_option)

        // The covers row holds the arrow button and a label that takes the remaining width through
        // weight 1 on a zero width.
        llCovers = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(btnChooseCovers, LayoutHelper.createLinear(LayoutHelper.wrapContent(), 48))
            addView(HSTextView(context, R.font.regular, 16.0f, R.color.colorSecondaryText).apply {
                gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
                setText(R.string.all_uppercase)
            }, LayoutHelper.createLinear(0, LayoutHelper.wrapContent()).apply {
                weight = 1f
                leftMargin = ResourceUtils.dpToPx(16)
            })
        }
        // Starts hidden; updateCoversText shows it once any cover is chosen.
        tvCovers = HSTextView(context, R.font.regular, 12.0f, R.color.colorSecondaryText).apply {
            visibility = View.GONE
        }

        // Built like the covers row, with a label that takes the remaining width.
        llDiscounts = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(btnChooseDiscounts, LayoutHelper.createLinear(LayoutHelper.wrapContent(), 48))
            addView(HSTextView(context, R.font.regular, 16.0f, R.color.colorSecondaryText).apply {
                setText(R.string.special_discounts)
            }, LayoutHelper.createLinear(0, LayoutHelper.wrapContent()).apply {
                weight = 1f
                leftMargin = ResourceUtils.dpToPx(16)
            })
        }
        // Starts hidden; updateDiscountsText shows it once any discount is chosen.
        tvDiscounts = HSTextView(context, R.font.regular, 12.0f, R.color.colorSecondaryText).apply {
            visibility = View.GONE
        }

        // An outlined button given the primary color for both text and a 1dp stroke.
        submitButton = HSButton(context, R.attr.materialButtonOutlinedStyle, R.string.confirm).apply {
            setTextColor(ResourceUtils.getColor(context, R.color.app_primary))
            setStrokeColorResource(R.color.app_primary)
            strokeWidth = ResourceUtils.dpToPx(1)
        }

        // Fields are added straight to root, so each field's top is its offset within the scroll
        // content, which submit uses as the scroll target.
        root.addView(inputCarType, LinearLayout.LayoutParams(-1, -2).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(16)
        })
        root.addView(inputCarBrand, LinearLayout.LayoutParams(-1, -2).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(16)
        })
        root.addView(inputCarModel, LinearLayout.LayoutParams(-1, -2).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(8)
        })
        root.addView(inputConstructionYear, LinearLayout.LayoutParams(-1, -2).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(8)
        })
        root.addView(inputCarPrice, LinearLayout.LayoutParams(-1, -2).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(8)
        })
        root.addView(inputAccessoryPrice, LinearLayout.LayoutParams(-1, -2).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(8)
        })
        root.addView(llCovers, LinearLayout.LayoutParams(-1, -2).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(8)
        })
        root.addView(tvCovers, LinearLayout.LayoutParams(-1, -2).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(8)
        })
        root.addView(llDiscounts, LinearLayout.LayoutParams(-1, -2).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(8)
        })
        root.addView(tvDiscounts, LinearLayout.LayoutParams(-1, -2).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(8)
        })
        // The submit button has a fixed 56dp height, unlike the wrap-content rows above it.
        root.addView(submitButton, LinearLayout.LayoutParams(-1, ResourceUtils.dpToPx(56)).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(16)
        })

        // Both references are kept: rootLayout is the scroll content, and scrollView is both the
        // returned view and the target of validation scrolls.
        rootLayout = root
        scrollView = ScrollView(context).apply {
            setBackgroundColor(ResourceUtils.getColor(context, R.color.colorWhite))
            addView(rootLayout, ViewGroup.LayoutParams(-1, -1))
        }
        return scrollView
    }
}
