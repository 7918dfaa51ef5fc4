/*
 * Builds, in code, a scrolling form for one insurance flow, whose subclass supplies the flow flag,
 * the receipt id, the document list, the labels and the submit and pay calls. The user uploads a
 * photo for each document, fills in the recipient and a delivery slot, submits, then pays. A tap
 * on a document opens the GetContent picker; the picked file is read to bytes and passed to
 * presenter.upload, and onDocumentUploaded then records its number. The province, city, day and
 * time sheets share one onItemClick, keyed by tag. onSubmit checks the form in order and calls
 * submitRecipient, and onRecipientSaved then calls pay.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.activity.result.contract.ActivityResultContracts
import app.insurance.documents.DocumentsPresenter
import app.insurance.documents.DocumentsView
import app.insurance.model2.InsuranceCity
import app.insurance.model2.InsuranceDayTimes
import app.insurance.model2.InsuranceDeliveryDay
import app.insurance.model2.InsuranceZone
import app.model.transaction.Transaction
import app.ui.base.BaseFragment
import ir.mimelin.android.R
import ir.mimelin.android.data.model.insurance.BaseInsuranceModel
import ir.mimelin.android.ui.evrato.insurance.vehicle.VehicleActivity
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.InputSelectable
import ir.mimelin.android.widget.InputSelectableStroke
import javax.inject.Inject

/**
 * The documents and recipient step shared by the third-party and body flows: a photo of each
 * document (the platform's picker, then an upload), who receives the policy and when, then the
 * payment of the receipt. Its three labels: submit, back to the previous choices, and (once paid)
 * finished.
 */
abstract class InsuranceDocumentsFragment : BaseFragment(), DocumentsView, SelectItemBottomSheet.OnItemClickListener {

    /**
     * Attached in onViewCreated before super.onViewCreated runs, and detached in onDestroyView
     * before super.onDestroyView runs.
     */
    @Inject
    lateinit var presenter: DocumentsPresenter<DocumentsView>

    /** The body flow's endpoints, else the third party's. */
    abstract val isBody: Boolean

    /** The receipt that the preview's order made. */
    abstract val receiptId: Int

    /** Each document's picture number and name. */
    abstract val documents: List<Pair<Int, Int>>

    /** The submit, previous-choices and finished labels. */
    abstract fun createLabels(context: Context): List<HSTextView>

    /** Sends the recipient form (recipient* fields). */
    abstract fun submitRecipient()

    /** Creates the receipt's payment through the payment path. */
    abstract fun pay()

    /**
     * Holds the picture numbers reported by onDocumentUploaded, which onSubmit compares with
     * documents; uploading the same number again adds nothing.
     */
    protected val uploaded = HashSet<Int>()
    protected var recipientName = ""
    protected var recipientMobile = ""
    protected var recipientAddress = ""
    protected var recipientCity: InsuranceCity? = null
    protected var deliveryTime: InsuranceDayTimes? = null
    /**
     * Kept only so the time sheet can read the chosen day's times; the delivery slot itself is
     * deliveryTime.
     */
    private var deliveryDay: InsuranceDeliveryDay? = null
    /**
     * Filled by showZones; the province sheet reads it, so before the zones arrive it offers an
     * empty list.
     */
    private val zones = ArrayList<InsuranceZone>()
    private var zone: InsuranceZone? = null

    /**
     * Keyed by picture number and built in buildLayout from documents; onSubmit uses getValue,
     * which expects every listed number to be present.
     */
    private lateinit var documentInputs: Map<Int, InputSelectable>
    /** The document whose photo the platform's picker is choosing. */
    private var picking = 0
    /**
     * Registered as a field so that it exists before the fragment starts, as the result API
     * requires. A cancelled pick (null uri) or a stream that cannot be opened returns without
     * uploading. picking is read when the result arrives, so it holds the number from the last
     * tap.
     */
    private val photoPicker = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        val bytes = uri?.let { requireContext().contentResolver.openInputStream(it)?.use { s -> s.readBytes() } } ?: return@registerForActivityResult
        // When the uri has no last path segment, the file name falls back to document.jpg.
        presenter.upload(isBody, receiptId, picking, uri.lastPathSegment ?: "document.jpg", bytes)
    }
    private lateinit var zoneInput: InputSelectable
    private lateinit var cityInput: InputSelectable
    private lateinit var deliveryInput: InputSelectable
    protected lateinit var form: LinearLayout
    private lateinit var finishedLabel: View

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
        presenter.loadZones(isBody, receiptId)
    }

    /** Checks the documents and the recipient form top to bottom; the first gap is flagged. */
    private fun onSubmit() {
        // Finds the first document, in the order documents lists them, whose number is not in
        // uploaded.
        val missing = documents.firstOrNull { it.first !in uploaded }
        when {
            // Each branch flags one gap and stops. A missing document is marked on its own input,
            // and text gaps show as a message. Only when every shared check passes does the flow's
            // validRecipient run, and submitRecipient runs only if it returns true.
            missing != null -> documentInputs.getValue(missing.first).setError(R.string.insurance_document_missing)
            recipientName.isBlank() -> showMessage(R.string.recipient_name_error)
            // The mobile must be exactly 11 digits starting with 09: 09123456789 passes,
            // 9123456789 fails.
            !recipientMobile.matches(Regex("09\\d{9}")) -> showMessage(R.string.recipient_mobile_error)
            recipientCity == null -> cityInput.setError(R.string.recipient_city_error)
            deliveryTime == null -> deliveryInput.setError(R.string.recipient_delivery_error)
            recipientAddress.isBlank() -> showMessage(R.string.recipient_address_error)
            else -> if (validRecipient()) submitRecipient()
        }
    }

    /** The checks of a flow's own recipient fields. */
    open fun validRecipient() = true

    override fun onRecipientSaved() {
        // Hands this presenter to the activity first, because pay works through that activity; the
        // body flow, for one, sets its request there.
        getBaseActivity()?.setPresenter(presenter)
        pay()
    }

    override fun onDocumentUploaded(pictureNumber: Int) {
        uploaded.add(pictureNumber)
        // A number that has no input is still added to uploaded but changes no view.
        documentInputs[pictureNumber]?.apply {
            setValues(getString(R.string.insurance_document_sent))
            setValueSelected(true)
        }
    }

    /**
     * Replaces the list rather than appending, so a repeated reply leaves no duplicates.
     */
    override fun showZones(zones: ArrayList<InsuranceZone>) {
        this.zones.clear()
        this.zones.addAll(zones)
    }

    /** The paid receipt: the finished label shows. */
    override fun showTransaction(transaction: Transaction?) {
        // Runs BaseFragment's handling first, then reveals the finished label kept from
        // buildLayout.
        super<BaseFragment>.showTransaction(transaction)
        finishedLabel.visibility = View.VISIBLE
    }

    private fun <T : BaseInsuranceModel> pick(code: Int, title: Int, items: ArrayList<T>) {
        // The sheet reports the choice to onItemClick, with code as the tag and the position in
        // items.
        SelectItemBottomSheet(activity!!, code, false).setTitle(getString(title)).setOnItemClickListener(this).setItems(items).show()
    }

    override fun onItemClick(position: Int, tag: Int) {
        // Picks cascade downward. A zone clears the city and the delivery slot, and a city clears
        // the slot. A day only opens the time sheet, and only a time sets deliveryTime.
        when (tag) {
            ZONE -> {
                zone = zones[position]
                recipientCity = null
                deliveryDay = null
                deliveryTime = null
                zoneInput.setValues(zones[position].name)
                cityInput.setValues("")
                deliveryInput.setValues("")
            }
            CITY -> {
                // The position indexes the same list the city sheet was given, zone.cities.
                recipientCity = zone?.cities?.get(position)
                deliveryDay = null
                deliveryTime = null
                cityInput.setValues(recipientCity?.cityName ?: "")
                deliveryInput.setValues("")
            }
            DAY -> {
                deliveryDay = recipientCity?.deliveryTime?.deliveryDays?.get(position)
                // A day with no times opens an empty time sheet.
                pick(TIME, R.string.recipient_delivery_time, deliveryDay?.times ?: arrayListOf())
            }
            TIME -> {
                deliveryTime = deliveryDay?.times?.get(position)
                // Shows the day name, its date and the time's title separated by spaces, then
                // drops any error that onSubmit flagged on this input.
                deliveryInput.setValues("${deliveryDay?.dayName} ${deliveryDay?.persianDate} ${deliveryTime?.mainTitle}")
                deliveryInput.setNormalMode()
            }
        }
    }

    /** An editable field whose text goes to store. */
    protected fun field(context: Context, title: Int, inputType: Int, store: (String) -> Unit) =
        InputSelectableStroke(context, true).apply {
            setTitle(context.getString(title))
            setInputType(inputType)
            setOnTextChanged(store)
        }

    private fun buildLayout(context: Context): View {
        form = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Being clickable, the form consumes taps on its empty space instead of passing them
            // to views beneath it.
            isClickable = true
            setPadding(ResourceUtils.dpToPx(16), ResourceUtils.dpToPx(8), ResourceUtils.dpToPx(16), ResourceUtils.dpToPx(56))
            clipToPadding = false
        }
        // Every row is full width (-1) with an 8 dp top margin; the height defaults to wrap
        // content.
        fun add(view: View, height: Int = ViewGroup.LayoutParams.WRAP_CONTENT) =
            form.addView(view, LinearLayout.LayoutParams(-1, height).apply { topMargin = ResourceUtils.dpToPx(8) })

        add(HSTextView(context, R.font.bold, 15f, R.color.blueDarkColor).apply { setText(R.string.insurance_documents_title) })
        // associate keeps the documents' order, so the inputs appear in list order; if a number
        // were repeated, only its last input would be kept.
        documentInputs = documents.associate { (number, name) ->
            number to InputSelectable(context).apply {
                setTitle(context.getString(name))
                setValues(context.getString(R.string.insurance_document_not_sent))
                setOnClickListener {
                    // Clears a missing-document error before the picker opens, and picking records
                    // which number the result belongs to.
                    setNormalMode()
                    picking = number
                    photoPicker.launch("image/*")
                }
            }
        }
        documentInputs.values.forEach { add(it) }

        add(HSTextView(context, R.font.bold, 15f, R.color.blueDarkColor).apply { setText(R.string.insurance_recipient_title) })
        add(field(context, R.string.recipient_name, InputType.TYPE_CLASS_TEXT) { recipientName = it })
        add(field(context, R.string.recipient_mobile, InputType.TYPE_CLASS_PHONE) { recipientMobile = it })
        // The subclass's rows go between the mobile field and the province picker.
        addRecipientFields(context, ::add)
        zoneInput = InputSelectable(context).apply {
            setTitle(context.getString(R.string.recipient_province))
            setOnClickListener { pick(ZONE, R.string.recipient_province, zones) }
        }
        cityInput = InputSelectable(context).apply {
            setTitle(context.getString(R.string.recipient_city))
            // Before a zone is chosen, the city sheet is empty.
            setOnClickListener { setNormalMode(); pick(CITY, R.string.recipient_city, zone?.cities ?: arrayListOf()) }
        }
        deliveryInput = InputSelectable(context).apply {
            setTitle(context.getString(R.string.recipient_delivery_time))
            setOnClickListener { pick(DAY, R.string.recipient_delivery_day, recipientCity?.deliveryTime?.deliveryDays ?: arrayListOf()) }
        }
        add(zoneInput)
        add(cityInput)
        add(deliveryInput)
        add(field(context, R.string.recipient_address, InputType.TYPE_CLASS_TEXT) { recipientAddress = it })

        // Destructuring needs at least three labels, taken in order as submit, back and finished.
        val (submit, previous, finished) = createLabels(context)
        submit.setOnClickListener { onSubmit() }
        previous.setOnClickListener { getBaseActivity()?.onBackPressed() }
        finished.setOnClickListener {
            (getBaseActivity() as? VehicleActivity)?.openMyInsurances()
            getBaseActivity()?.finish()
        }
        // Stays hidden until showTransaction reports the paid receipt.
        finished.visibility = View.GONE
        finishedLabel = finished
        // All three labels are 48 dp tall.
        listOf(submit, previous, finished).forEach { add(it, ResourceUtils.dpToPx(48)) }

        return ScrollView(context).apply {
            setBackgroundColor(ResourceUtils.getColor(context, R.color.colorWhite))
            // The form is match parent wide (-1) and wraps its content in height (-2), so the
            // ScrollView can scroll it.
            addView(form, ViewGroup.LayoutParams(-1, -2))
        }
    }

    /** The recipient fields that only one flow asks for. */
    open fun addRecipientFields(context: Context, add: (View, Int) -> Unit) {}

    companion object {
        /**
         * These tags must differ from one another, since one onItemClick serves all four sheets.
         */
        private const val ZONE = 101
        private const val CITY = 102
        private const val DAY = 103
        private const val TIME = 104
    }
}
