/*
 * Takes its FlightInfo from the arguments and builds its views in code. On setup it shows the
 * fares and asks the presenter to reserve. The reservation answer creates three parallel lists,
 * which always share one index per passenger: the row's form, whether the passenger is filled, and
 * the row's view. A passenger reaches a row either back from SelectInformationActivity or picked
 * from the previous passengers; both paths go through setPassenger, which writes the passenger
 * into the FlightInfo and marks the row filled. Purchase checks that every row is filled, then
 * shows the detail sheet; the sheet's action calls back here, which hands the request to the
 * payment path.
 */
package ir.mimelin.android.ui.evrato.flight.passengers

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import app.enums.PassengerType
import app.flight.model.FlightInfo
import app.flight.model.FlightReserveResponse
import app.flight.model.Passenger
import app.flight.model.PassengerRequest
import app.flight.model.PassengerResponse
import app.model.transaction.Transaction
import app.module.base.ui.helper.PermissionHelper
import app.ui.base.BaseFragment2
import ir.mimelin.android.R
import ir.mimelin.android.helper.LayoutHelper
import ir.mimelin.android.ui.evrato.flight.myTickets.MyTicketActivity
import ir.mimelin.android.ui.evrato.flight.passengers.info.SelectInformationActivity
import ir.mimelin.android.ui.useful.FlightPurchaseDetailBottomSheet
import ir.mimelin.android.ui.useful.SelectPassengerBottomSheet
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.PassengerItemView
import ir.mimelin.android.widget.PassengerPriceView
import java.io.Serializable
import javax.inject.Inject

/**
 * The passengers page of the flight purchase. It reserves the chosen flights, whose answer says which fields each
 * passenger's form asks for; a row per passenger opens SelectInformationActivity, or fills the passenger from the
 * previous ones. The fares are summed per passenger type. Purchase shows the purchase detail sheet, whose action books
 * the tickets and pays them through the payment path.
 */
class PassengersInformationFragment : BaseFragment2(), PassengersInformationView, PermissionHelper.PermissionCallback {

    /** One passenger's form: which fields it asks for, the passenger's place among its type, and the type. */
    class PassengerRow(
        var formData: FlightReserveResponse.PassengerModel?,
        var passengerPosition: Int,
        var passengerType: String
    ) : Serializable

    /**
     * Injected before use; it is attached in onViewCreated and detached in onDestroyView, and its
     * callbacks reach this fragment through PassengersInformationView.
     */
    @Inject
    lateinit var presenter: PassengersInformationPresenter<PassengersInformationView>

    /**
     * The trip being bought, read from the arguments in onCreate. Passengers, request numbers and
     * fares are all read from it and written to it; while it is null, prices, reservation and
     * purchase do nothing.
     */
    private var info: FlightInfo? = null
    /**
     * rows, filled and rowViews grow together in onReserved and are cleared together, so the same
     * index means the same passenger in all three.
     */
    private val rows = ArrayList<PassengerRow>()
    private val filled = ArrayList<Boolean>()
    private val rowViews = ArrayList<PassengerItemView>()

    private lateinit var rowsContainer: LinearLayout
    private lateinit var pricesContainer: LinearLayout
    private lateinit var btnPurchase: HSButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        info = arguments?.getSerializable("info") as? FlightInfo
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            isClickable = true
            setBackgroundColor(ResourceUtils.getColor(context, R.color.app_background_color))
        }
        rowsContainer = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        pricesContainer = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(rowsContainer, LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()))
            addView(pricesContainer, LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
                topMargin = ResourceUtils.dpToPx(16)
            })
        }
        root.addView(ScrollView(context).apply { addView(content) }, LinearLayout.LayoutParams(LayoutHelper.matchParent(), 0, 1f))
        btnPurchase = HSButton(context, R.attr.materialButtonStyle, R.string.flight_purchase).apply {
            setBackColor(R.color.colorMain700)
            setTextColor(Color.WHITE)
            // Stays disabled until onReserved has built at least one passenger row.
            isEnabled = false
        }
        root.addView(LinearLayout(context).apply {
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(Color.WHITE)
            addView(btnPurchase, LayoutHelper.createLinear(LayoutHelper.matchParent(), 48).apply {
                leftMargin = ResourceUtils.dpToPx(16)
                rightMargin = ResourceUtils.dpToPx(16)
            })
        }, LayoutHelper.createLinear(LayoutHelper.matchParent(), 78))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setupViews(view: View) {
        btnPurchase.setOnClickListener { showPurchaseDetail() }
        // The prices come from the FlightInfo's passenger counts, so they show at once; the
        // passenger rows only appear once the reservation answers.
        showPrices()
        info?.let { presenter.reserve(it) }
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    /**
     * Stores both request numbers on the FlightInfo for the later PassengerRequest, then rebuilds
     * every row from scratch. A second answer therefore replaces all rows, and every passenger is
     * marked not filled again.
     */
    override fun onReserved(reservation: FlightReserveResponse.Data) {
        val info = info ?: return
        info.departureRequestNumber = reservation.departureRequestNumber
        info.returnRequestNumber = reservation.returnRequestNumber
        rows.clear()
        filled.clear()
        rowViews.clear()
        rowsContainer.removeAllViews()
        val positions = HashMap<String, Int>()
        reservation.passengers.forEach { form ->
            val position = positions[form.passengerType] ?: 0
            positions[form.passengerType] = position + 1
            rows.add(PassengerRow(form, position, form.passengerType))
            filled.add(false)
            // Each listener captures its own row index, not the loop's last value, so a tap edits
            // or fills the right row.
            val index = rows.size - 1
            val item = PassengerItemView(requireContext()).apply {
                setIconDrawableRes(iconOf(form.passengerType))
                setListener(object : PassengerItemView.ItemClickListener {
                    override fun onItemClick() = editPassenger(index)
                    override fun onActionClick() = presenter.loadPreviousPassengers(index)
                })
            }
            rowViews.add(item)
            rowsContainer.addView(item)
            bindRow(index)
        }
        btnPurchase.isEnabled = rows.isNotEmpty()
    }

    /** The passenger of a row, kept in the FlightInfo's list of its type. */
    private fun passengerOf(index: Int): Passenger? = info?.getPassenger(rows[index].passengerType, rows[index].passengerPosition)

    /**
     * Shows the passenger's name and document number only when the row is filled and the
     * FlightInfo has that passenger. Otherwise it shows the type's title with the position counted
     * from 1, so the second adult shows 2, and a "not entered" line.
     */
    private fun bindRow(index: Int) {
        val row = rows[index]
        val passenger = passengerOf(index)
        val view = rowViews[index]
        if (filled[index] && passenger != null) {
            view.setData(passenger.fullName, passenger.documentNumber.orEmpty())
        } else {
            view.setData(getString(titleOf(row.passengerType), row.passengerPosition + 1), getString(R.string.passenger_not_entered))
        }
        view.setOverlayVisible(filled[index])
        view.setIconTinted(filled[index])
    }

    /**
     * Does nothing when the FlightInfo has no passenger for this row. The index is sent as
     * "position" so that onActivityResult can find the row again.
     */
    private fun editPassenger(index: Int) {
        val passenger = passengerOf(index) ?: return
        startActivityForResult(
            Intent(requireContext(), SelectInformationActivity::class.java)
                .putExtra("position", index)
                .putExtra("passenger", passenger)
                .putExtra("info", rows[index]),
            EDIT_PASSENGER
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores other request codes and cancelled results; the answer must carry a Passenger and
        // a position inside the current rows, where the default -1 fails the check.
        if (requestCode != EDIT_PASSENGER || resultCode != Activity.RESULT_OK) return
        val passenger = data?.getSerializableExtra("passenger") as? Passenger ?: return
        val index = data.getIntExtra("position", -1)
        if (index !in rows.indices) return
        setPassenger(index, passenger)
    }

    /**
     * Forces the row's type onto the passenger, so a passenger picked or edited elsewhere cannot
     * change the type of the row. It then replaces the FlightInfo's passenger at the row's type
     * and position.
     */
    private fun setPassenger(index: Int, passenger: Passenger) {
        passenger.passengerType = rows[index].passengerType
        info?.replacePassenger(rows[index].passengerType, rows[index].passengerPosition, passenger)
        filled[index] = true
        bindRow(index)
    }

    /** Offers the previous passengers of the row's type; one picked fills the row. */
    override fun showPreviousPassengers(row: Int, passengers: ArrayList<PassengerResponse>) {
        // The row index comes back unchanged from the presenter, so it still names the row whose
        // button was tapped; an empty result, including an empty server answer, shows a message
        // instead of the sheet.
        val sameType = passengers.filterTo(ArrayList()) { it.passengerType == rows[row].passengerType }
        if (sameType.isEmpty()) {
            showMessage(R.string.no_previous_passengers)
            return
        }
        SelectPassengerBottomSheet(requireContext())
            .setTitle(getString(R.string.previous_passengers))
            .setItems(sameType)
            .setOnItemClickListener(object : SelectPassengerBottomSheet.OnItemClickListener {
                override fun onItemClick(passenger: PassengerResponse?) {
                    passenger?.let { setPassenger(row, it.toPassenger()) }
                }
            })
            .show()
    }

    /**
     * Copies a previous passenger into a new Passenger; missing type and Latin names become empty
     * strings, and the other fields are copied as they are.
     */
    private fun PassengerResponse.toPassenger() = Passenger().also {
        it.passengerType = passengerType.orEmpty()
        it.title = title
        it.firstName = firstName
        it.lastName = lastName
        it.firstNameLatin = firstNameEn.orEmpty()
        it.lastNameLatin = lastNameEn.orEmpty()
        it.birthDate = dateOfBirth
        it.nationalCode = nationalId
        it.nationality = nationality
        it.passportNumber = passportNumber
        it.passportExpDate = passportExpirationDate
    }

    /** One price row a passenger type (both legs), then the total of the trip. */
    private fun showPrices() {
        val info = info ?: return
        pricesContainer.removeAllViews()
        val types = listOf(
            Triple(PassengerType.ADULT, info.adultPassengers.size, info.getAdultDepartureFare() + info.getAdultReturnFare()),
            Triple(PassengerType.CHILD, info.childPassengers.size, info.getChildDepartureFare() + info.getChildReturnFare()),
            Triple(PassengerType.INFANT, info.infantPassengers.size, info.getInfantDepartureFare() + info.getInfantReturnFare())
        )
        types.filter { it.second > 0 }.forEach { (type, count, total) ->
            pricesContainer.addView(PassengerPriceView(requireContext()).apply {
                setIconDrawableRes(iconOf(type.value))
                setData(
                    getString(countOf(type.value), count),
                    getString(R.string.price_per_passenger, ViewUtils.formatPrice((total / count).toString())),
                    getString(R.string.price_toman, ViewUtils.formatPrice(total.toString()))
                )
            })
        }
        pricesContainer.addView(PassengerPriceView(requireContext()).apply {
            setData(
                getString(R.string.flight_total_price),
                getString(R.string.evrato_flight_passenger_count, info.getPassengerCount()),
                getString(R.string.price_toman, ViewUtils.formatPrice(info.getTotalFare().toString()))
            )
        })
    }

    /** Every passenger must be entered; then the flights and passengers are shown for a last look. */
    private fun showPurchaseDetail() {
        val info = info ?: return
        // Returns -1 only when no row is unfilled; the purchase button is enabled only once rows
        // exist, so an empty list does not reach this check.
        val missing = filled.indexOfFirst { !it }
        if (missing >= 0) {
            showErrorResId(R.string.error_passengers_incomplete)
            return
        }
        val sheet = FlightPurchaseDetailBottomSheet(requireContext()).setTitle(getString(R.string.flight_purchase_detail))
        // The sheet lists the departure flight and then any return flight, then one passenger row
        // per row index, each paired with the departure flight.
        info.departureFlightModel?.let { sheet.addRow(FlightPurchaseDetailBottomSheet.ItemRow(FlightPurchaseDetailBottomSheet.FLIGHT, it)) }
        info.returnFlightModel?.let { sheet.addRow(FlightPurchaseDetailBottomSheet.ItemRow(FlightPurchaseDetailBottomSheet.FLIGHT, it)) }
        rows.indices.forEach { index ->
            sheet.addRow(FlightPurchaseDetailBottomSheet.ItemRow(FlightPurchaseDetailBottomSheet.PASSENGER, info.departureFlightModel, passengerOf(index)))
        }
        // This fragment is the sheet's listener, so the sheet's action and contact buttons call
        // onActionClick, onPhoneClick and onEmailClick here.
        sheet.setListener(this).show()
    }

    /** The sheet's action: book the passengers on the reservation and pay. */
    override fun onActionClick() {
        val info = info ?: return
        val request = PassengerRequest().apply {
            departureRequestNumber = info.departureRequestNumber
            returnRequestNumber = info.returnRequestNumber
            // Rows whose passenger the FlightInfo lacks are left out, so the list can be shorter
            // than rows.
            passengerData = ArrayList(rows.indices.mapNotNull { passengerOf(it) })
        }
        // The base activity gets the presenter and the request before showRequest starts the
        // payment path.
        getBaseActivity()?.setPresenter(presenter)
        getBaseActivity()?.setRequest(request)
        presenter.showRequest(request)
    }

    /** The tickets are paid: after the payment's result, my tickets, where a ticket can be downloaded. */
    override fun showTransaction(transaction: Transaction?) {
        // The base class handles the transaction first; only a non-null transaction moves on to
        // MyTicketActivity.
        super<BaseFragment2>.showTransaction(transaction)
        transaction ?: return
        startActivity(Intent(requireContext(), MyTicketActivity::class.java))
    }

    /** The sheet's contact buttons are not shown on this page. */
    override fun onPhoneClick() {}

    override fun onEmailClick() {}

    /** The action is always enabled here. */
    override fun onDisabledActionClick() {}

    /**
     * Any type other than child or infant, including an empty one, falls back to the adult icon;
     * titleOf and countOf fall back the same way.
     */
    private fun iconOf(type: String) = when (type) {
        PassengerType.CHILD.value -> R.drawable.ic_child
        PassengerType.INFANT.value -> R.drawable.ic_infant
        else -> R.drawable.ic_adult
    }

    private fun titleOf(type: String) = when (type) {
        PassengerType.CHILD.value -> R.string.label_passenger_child_format
        PassengerType.INFANT.value -> R.string.label_passenger_baby_format
        else -> R.string.label_passenger_adult_format
    }

    private fun countOf(type: String) = when (type) {
        PassengerType.CHILD.value -> R.string.passenger_count_child
        PassengerType.INFANT.value -> R.string.passenger_count_infant
        else -> R.string.passenger_count_adult
    }

    companion object {
        /**
         * The request code that marks answers from SelectInformationActivity in onActivityResult.
         */
        private const val EDIT_PASSENGER = 1030

        /**
         * The FlightInfo is stored under "info", the key that onCreate reads back.
         */
        fun newInstance(info: FlightInfo): PassengersInformationFragment = PassengersInformationFragment().apply {
            arguments = Bundle().apply { putSerializable("info", info) }
        }
    }
}
