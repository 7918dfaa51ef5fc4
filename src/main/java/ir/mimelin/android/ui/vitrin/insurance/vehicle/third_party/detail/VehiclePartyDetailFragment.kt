/*
 * Collects the car and the former insurer for the third-party flow into the
 * ThirdPartyInsuranceInfo passed in the arguments. The presenter fills three local lists (car
 * types, construction years, companies) once per fragment instance, while brands and models are
 * read from the chosen type and brand. Every pick, whether from a bottom sheet or the date picker,
 * writes into the info, and showChoices then redraws all inputs from it; onResume calls the same
 * redraw. Submit checks the fields in order and asks VehicleActivity for step 2.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle.third_party.detail

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import app.insurance.model.CarConstructionYear
import app.insurance.model2.CarType
import app.insurance.model2.InsureCompany
import app.insurance.thirdparty.detail.PartyDetailPresenter
import app.insurance.thirdparty.detail.PartyDetailView
import app.ui.base.BaseFragment
import com.mitavo.sundatepicker.DatePicker
import com.mitavo.sundatepicker.interfaces.DateSetListener
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo
import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import ir.mimelin.android.ui.evrato.insurance.vehicle.VehicleActivity
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.InputSelectable
import ir.mimelin.android.widget.InputSelectableStroke
import java.util.Calendar
import javax.inject.Inject

/**
 * Third-party step 1: the car (type, brand, model, year) and the former insurer; without one, the
 * car's release date. The picks go into the flow's ThirdPartyInsuranceInfo, then on to step 2.
 */
class VehiclePartyDetailFragment : BaseFragment(), PartyDetailView, SelectItemBottomSheet.OnItemClickListener, DateSetListener {

    /**
     * Attached in onViewCreated before super.onViewCreated runs, and detached in onDestroyView
     * before super.onDestroyView runs.
     */
    @Inject
    lateinit var presenter: PartyDetailPresenter<PartyDetailView>

    private var insuranceInfo: ThirdPartyInsuranceInfo? = null
    /**
     * Set in onCreate and cleared after the first initViews, so a new view on the same instance
     * does not fetch the lists again.
     */
    private var firstLoad = false

    /**
     * Filled by the set* callbacks; the type, year and company sheets show these lists, and
     * onItemClick indexes into them.
     */
    private val carTypes = ArrayList<CarType>()
    private val constructionYears = ArrayList<CarConstructionYear>()
    private val companies = ArrayList<InsureCompany>()

    private lateinit var scrollView: ScrollView
    private lateinit var inputCarType: InputSelectable
    private lateinit var inputCarBrand: InputSelectable
    private lateinit var inputCarModel: InputSelectable
    private lateinit var inputConstructionYear: InputSelectable
    private lateinit var inputCompany: InputSelectable
    private lateinit var inputReleaseDate: InputSelectableStroke
    private lateinit var submitButton: HSButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        insuranceInfo = arguments?.getSerializable("info") as? ThirdPartyInsuranceInfo
        firstLoad = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        buildLayout(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun initViews(view: View) {
        inputCarType.setTitle(getString(R.string.car_type))
        inputCarBrand.setTitle(getString(R.string.car_company))
        inputCarModel.setTitle(getString(R.string.car_model))
        inputConstructionYear.setTitle(getString(R.string.car_construction_year))
        inputCompany.setTitle(getString(R.string.former_insurance_company))
        inputReleaseDate.setTitle(getString(R.string.car_release_date))

        // Each sheet gets the current id so it can mark the chosen item. The brand and model lists
        // come from the chosen type and brand and are empty until those are chosen.
        inputCarType.setOnClickListener { pick(inputCarType, CAR_TYPE, R.string.select_car_type, insuranceInfo?.carTypes?.carTypeId, carTypes) }
        inputCarBrand.setOnClickListener {
            pick(inputCarBrand, CAR_BRAND, R.string.select_car_company, insuranceInfo?.carBrand?.brandId, insuranceInfo?.carTypes?.brands ?: arrayListOf())
        }
        inputCarModel.setOnClickListener {
            pick(inputCarModel, CAR_MODEL, R.string.select_car_model, insuranceInfo?.carModel?.modelId, insuranceInfo?.carBrand?.models ?: arrayListOf())
        }
        inputConstructionYear.setOnClickListener {
            pick(inputConstructionYear, YEAR, R.string.select_construction_year, insuranceInfo?.carConstructionYear?.id, constructionYears)
        }
        inputCompany.setOnClickListener { pick(inputCompany, COMPANY, R.string.former_insurance_company, insuranceInfo?.carOldInsureCompany?.companyId, companies) }
        inputReleaseDate.setOnClickListener {
            inputReleaseDate.setNormalMode()
            // The RELEASE_DATE id lets onDateSet ignore results from any other picker.
            DatePicker.Builder().id(RELEASE_DATE).future(false).build(this).show(childFragmentManager, "")
        }

        submitButton.setOnClickListener {
            // Without an info argument the button does nothing.
            val info = insuranceInfo ?: return@setOnClickListener
            when {
                info.carTypes == null -> inputCarType.setError(R.string.select_car_type)
                info.carBrand == null -> inputCarBrand.setError(R.string.select_car_brand)
                info.carModel == null -> inputCarModel.setError(R.string.select_car_model_error)
                info.carConstructionYear == null -> inputConstructionYear.setError(R.string.select_car_year)
                info.carOldInsureCompany == null -> inputCompany.setError(R.string.select_former_insurance_company)
                // A companyId of -1 means no former insurer, the only case that needs a release
                // date; company -1 with no date flags the date field.
                info.carOldInsureCompany?.companyId == -1 && info.carReleaseDate == null -> inputReleaseDate.setError(R.string.select_car_release_date)
                else -> (getBaseActivity() as? VehicleActivity)?.navigateToThirdPartyStep2()
            }
        }

        // Runs once per instance and loads the three lists; brands and models need no call of
        // their own.
        if (firstLoad) {
            presenter.loadCars()
            presenter.loadConstructionYears()
            presenter.loadCompanies()
            firstLoad = false
        }
    }

    override fun onResume() {
        super.onResume()
        showChoices()
    }

    /** Shows the choices made (also when the user comes back to this step). */
    private fun showChoices() {
        val info = insuranceInfo ?: return
        // A chosen type enables the brand input and a chosen brand enables the model input.
        // Nothing here disables them, so onItemClick handles that.
        info.carTypes?.let { show(inputCarType, it.carType); inputCarBrand.setEnabled(true) }
        info.carBrand?.let { show(inputCarBrand, it.name); inputCarModel.setEnabled(true) }
        info.carModel?.let { show(inputCarModel, it.name) }
        info.carConstructionYear?.let { show(inputConstructionYear, it.year) }
        info.carOldInsureCompany?.let { show(inputCompany, it.name) }
        // The release date row shows only while the former company is -1; a date picked earlier
        // stays in the info when the company changes.
        inputReleaseDate.visibility = if (info.carOldInsureCompany?.companyId == -1) View.VISIBLE else View.GONE
        info.carReleaseDate?.let { inputReleaseDate.setValues(it.date); inputReleaseDate.setValueSelected(true) }
    }

    private fun show(input: InputSelectable, value: String) {
        input.setValues(value)
        input.setValueSelected(true)
    }

    private fun <T : BaseInsuranceModel> pick(input: InputSelectable, code: Int, title: Int, selectedId: Int?, items: ArrayList<T>) {
        // Clears an error flagged by a failed submit as soon as the user opens the sheet.
        if (input.isErrorMode()) input.setNormalMode()
        SelectItemBottomSheet(activity!!, code).setTitle(getString(title)).setSelectedId(selectedId)
            .setOnItemClickListener(this).setItems(items).show()
    }

    /** A new pick clears the choices that depend on it (the brand and model of another car type). */
    override fun onItemClick(position: Int, tag: Int) {
        val info = insuranceInfo ?: return
        when (tag) {
            // A new type drops the brand and model and disables the model input until showChoices
            // sees a brand again.
            CAR_TYPE -> {
                info.carTypes = carTypes[position]
                info.carBrand = null
                info.carModel = null
                inputCarBrand.setValues("")
                inputCarModel.setValues("")
                inputCarModel.setEnabled(false)
            }
            CAR_BRAND -> {
                // Indexes the chosen type's brand list, which is the list the brand sheet was
                // given.
                info.carBrand = info.carTypes?.brands?.get(position)
                info.carModel = null
                inputCarModel.setValues("")
            }
            // A new model, year or company clears nothing else.
            CAR_MODEL -> info.carModel = info.carBrand?.models?.get(position)
            YEAR -> info.carConstructionYear = constructionYears[position]
            COMPANY -> info.carOldInsureCompany = companies[position]
        }
        // Redraws from info so that every input shows what was stored.
        showChoices()
    }

    /** The release date picker (the days before today). */
    override fun onDateSet(id: Int, calendar: Calendar?, day: Int, month: Int, year: Int) {
        if (id != RELEASE_DATE) return
        // Replaces any earlier date.
        insuranceInfo?.carReleaseDate = ThirdPartyInsuranceInfo.ReleaseDateInfo().apply { setDate(day, month, year) }
        showChoices()
    }

    /**
     * Replaces the list rather than appending, so a repeated reply leaves no duplicates.
     */
    override fun setCarTypes(carTypes: ArrayList<CarType>) {
        this.carTypes.clear()
        this.carTypes.addAll(carTypes)
    }

    override fun setConstructionYears(years: ArrayList<CarConstructionYear>) {
        constructionYears.clear()
        constructionYears.addAll(years)
    }

    override fun setCompanies(companies: ArrayList<InsureCompany>) {
        this.companies.clear()
        this.companies.addAll(companies)
    }

    /**
     * The brand and model inputs start disabled and the release date starts hidden; showChoices
     * and onItemClick decide when they become usable.
     */
    private fun buildLayout(context: Context): View {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            isClickable = true
            setPadding(0, 0, 0, ResourceUtils.dpToPx(56))
            clipToPadding = false
        }
        inputCarType = InputSelectable(context)
        inputCarBrand = InputSelectable(context).apply { setEnabled(false) }
        inputCarModel = InputSelectable(context).apply { setEnabled(false) }
        inputConstructionYear = InputSelectable(context)
        inputCompany = InputSelectable(context)
        inputReleaseDate = InputSelectableStroke(context).apply { visibility = View.GONE }
        submitButton = HSButton(context, R.attr.materialButtonOutlinedStyle, R.string.confirm).apply {
            setTextColor(ResourceUtils.getColor(context, R.color.app_primary))
            setStrokeColorResource(R.color.app_primary)
            strokeWidth = ResourceUtils.dpToPx(1)
        }
        // Inputs are added in screen order, each full width with 16 dp side margins and an 8 dp
        // top margin.
        for (input in listOf(inputCarType, inputCarBrand, inputCarModel, inputConstructionYear, inputCompany, inputReleaseDate)) {
            root.addView(input, LinearLayout.LayoutParams(-1, -2).apply {
                leftMargin = ResourceUtils.dpToPx(16)
                rightMargin = ResourceUtils.dpToPx(16)
                topMargin = ResourceUtils.dpToPx(8)
            })
        }
        root.addView(submitButton, LinearLayout.LayoutParams(-1, ResourceUtils.dpToPx(56)).apply {
            leftMargin = ResourceUtils.dpToPx(16)
            rightMargin = ResourceUtils.dpToPx(16)
            topMargin = ResourceUtils.dpToPx(16)
        })
        scrollView = ScrollView(context).apply {
            setBackgroundColor(ResourceUtils.getColor(context, R.color.colorWhite))
            // root is match parent in both directions inside the ScrollView.
            addView(root, ViewGroup.LayoutParams(-1, -1))
        }
        return scrollView
    }

    companion object {
        /**
         * These tags are shared by the sheets and the date picker, and each must differ so that
         * onItemClick and onDateSet can tell them apart.
         */
        private const val CAR_TYPE = 1
        private const val CAR_BRAND = 2
        private const val CAR_MODEL = 3
        private const val YEAR = 4
        private const val COMPANY = 5
        private const val RELEASE_DATE = 6
    }
}
