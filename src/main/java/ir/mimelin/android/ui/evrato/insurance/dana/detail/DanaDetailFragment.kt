/*
 * Builds the recipient form in code and ties it to DanaDetailPresenter. The presenter fills the
 * province and city lists, while the fragment keeps the typed name, last name and address and the
 * chosen province and city in its own fields. Picking a province asks the presenter for that
 * province's cities. Submit checks the fields in a fixed order and sends them with the request
 * identifier from the "info" argument. initViews relies on the lateinit views that buildLayout
 * sets, so it must run after onCreateView.
 */
package ir.mimelin.android.ui.evrato.insurance.dana.detail

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import app.insurance.dana.DanaDetailPresenter
import app.insurance.dana.DanaDetailView
import app.insurance.general.model.InsuranceRequest
import app.insurance.model2.InsuranceCity
import app.insurance.model2.InsuranceZone
import app.ui.base.BaseFragment
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.dana.DanaInsuranceInfo
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.InputSelectable
import ir.mimelin.android.widget.InputSelectableStroke
import javax.inject.Inject

/**
 * The Dana detail form (complete_information): the insured's name and where they live, sent to the
 * application that the entrance made; once sent, its policy PDF can be opened.
 */
class DanaDetailFragment : BaseFragment(), DanaDetailView, SelectItemBottomSheet.OnItemClickListener {

    @Inject
    lateinit var presenter: DanaDetailPresenter<DanaDetailView>

    /**
     * Null when the "info" argument is missing or is not a DanaInsuranceInfo. Then submit and
     * policy taps do nothing, since both read its request identifier first.
     */
    private var insuranceInfo: DanaInsuranceInfo? = null
    /**
     * The bottom sheets are given these lists, and onItemClick indexes them by the sheet's
     * position, so they must hold the entries the sheet showed.
     */
    private val provinces = ArrayList<InsuranceZone>()
    private val cities = ArrayList<InsuranceCity>()
    /**
     * The current picks. A new province sets city back to null, so a city from an earlier province
     * is never sent with it.
     */
    private var province: InsuranceZone? = null
    private var city: InsuranceCity? = null
    /**
     * Kept current by each field's text-change callback. They start empty, so submit rejects an
     * untouched form.
     */
    private var name = ""
    private var lastName = ""
    private var address = ""

    /**
     * Assigned only in buildLayout, so any use before onCreateView throws.
     */
    private lateinit var provinceInput: InputSelectable
    private lateinit var cityInput: InputSelectable
    private lateinit var submit: HSButton
    private lateinit var policy: HSButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        insuranceInfo = arguments?.getSerializable("info") as? DanaInsuranceInfo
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
        provinceInput.setOnClickListener {
            provinceInput.setNormalMode()
            // The PROVINCE tag comes back in onItemClick to tell the two sheets apart.
            // setSelectedId is given null when nothing is picked yet.
            SelectItemBottomSheet(activity!!, PROVINCE).setTitle(getString(R.string.recipient_province))
                .setSelectedId(province?.id).setOnItemClickListener(this).setItems(provinces).show()
        }
        cityInput.setOnClickListener {
            cityInput.setNormalMode()
            // Until a province is picked, cities is empty, so this sheet has nothing to offer.
            SelectItemBottomSheet(activity!!, CITY).setTitle(getString(R.string.recipient_city))
                .setSelectedId(city?.cityId).setOnItemClickListener(this).setItems(cities).show()
        }
        submit.setOnClickListener {
            // With no request identifier the tap is ignored and no message is shown.
            val identifier = insuranceInfo?.mCurrentRequestIdentifier ?: return@setOnClickListener
            // Checks stop at the first failure, in this order: name and last name, province, city,
            // address. For example, a blank address with everything else filled shows only the
            // address message. The !! on province and city hold because the earlier branches ruled
            // out null.
            when {
                name.isBlank() || lastName.isBlank() -> showMessage(R.string.recipient_name_error)
                province == null -> provinceInput.setError(R.string.recipient_province_error)
                city == null -> cityInput.setError(R.string.recipient_city_error)
                address.isBlank() -> showMessage(R.string.recipient_address_error)
                else -> presenter.submit(identifier, hashMapOf("name" to name, "lastName" to lastName,
                    "provinceId" to province!!.id.toString(), "cityId" to city!!.cityId.toString(), "address" to address))
            }
        }
        // Opens the policy of the same request identifier that submit sends.
        policy.setOnClickListener { insuranceInfo?.mCurrentRequestIdentifier?.let { presenter.openPolicy(it) } }
        // Provinces load once per view creation; cities wait for a province pick.
        presenter.loadProvinces()
    }

    /**
     * Replaces rather than appends, so a repeated load does not duplicate entries.
     */
    override fun showProvinces(provinces: ArrayList<InsuranceZone>) {
        this.provinces.clear()
        this.provinces.addAll(provinces)
    }

    override fun showCities(cities: ArrayList<InsuranceCity>) {
        this.cities.clear()
        this.cities.addAll(cities)
    }

    /** The application is complete: its policy can be opened. */
    override fun showCompleted(request: InsuranceRequest?) {
        // The request argument is not used; only the buttons change.
        showMessage(R.string.dana_request_completed)
        submit.visibility = View.GONE
        policy.visibility = View.VISIBLE
    }

    /** A new province clears the city and loads that province's cities. */
    override fun onItemClick(position: Int, tag: Int) {
        // Any tag other than PROVINCE is taken as a city pick.
        if (tag == PROVINCE) {
            province = provinces[position]
            city = null
            provinceInput.setValues(provinces[position].name)
            provinceInput.setValueSelected(true)
            // The shown city is emptied to match city = null before the new province's cities are
            // requested.
            cityInput.setValues("")
            presenter.loadCities(provinces[position].id)
        } else {
            city = cities[position]
            cityInput.setValues(cities[position].cityName)
            cityInput.setValueSelected(true)
        }
    }

    /**
     * Makes a stroked text input with the given title string id. Its every text change goes to
     * store, which is how name, lastName and address stay current.
     */
    private fun field(context: Context, title: Int, store: (String) -> Unit) = InputSelectableStroke(context, true).apply {
        setTitle(context.getString(title))
        setInputType(InputType.TYPE_CLASS_TEXT)
        setOnTextChanged(store)
    }

    /**
     * Lays out five inputs with 8dp between them, then two 56dp-high buttons with 16dp above each,
     * all in a padded vertical column inside a ScrollView. The -1 and -2 are the values of
     * MATCH_PARENT and WRAP_CONTENT.
     */
    private fun buildLayout(context: Context): View {
        val form = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            isClickable = true
            setPadding(ResourceUtils.dpToPx(16), ResourceUtils.dpToPx(8), ResourceUtils.dpToPx(16), ResourceUtils.dpToPx(16))
        }
        provinceInput = InputSelectable(context).apply { setTitle(context.getString(R.string.recipient_province)) }
        cityInput = InputSelectable(context).apply { setTitle(context.getString(R.string.recipient_city)) }
        submit = HSButton(context, R.attr.materialButtonStyle, R.string.confirm)
        // Hidden until showCompleted swaps it in for submit.
        policy = HSButton(context, R.attr.materialButtonStyle, R.string.dana_policy_pdf).apply { visibility = View.GONE }
        listOf(field(context, R.string.name_) { name = it }, field(context, R.string.last_name_) { lastName = it },
            provinceInput, cityInput, field(context, R.string.recipient_address) { address = it }).forEach {
            form.addView(it, LinearLayout.LayoutParams(-1, -2).apply { topMargin = ResourceUtils.dpToPx(8) })
        }
        listOf(submit, policy).forEach {
            form.addView(it, LinearLayout.LayoutParams(-1, ResourceUtils.dpToPx(56)).apply { topMargin = ResourceUtils.dpToPx(16) })
        }
        return ScrollView(context).apply { addView(form, ViewGroup.LayoutParams(-1, -2)) }
    }

    /**
     * Tags for the two bottom sheets. onItemClick only tests for equality with PROVINCE, so any
     * two distinct values would work.
     */
    companion object {
        private const val PROVINCE = 1
        private const val CITY = 2
    }
}
