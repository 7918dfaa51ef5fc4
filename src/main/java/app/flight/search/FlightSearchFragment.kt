/*
 * Builds, in code, a flight search form where the user picks a trip type, origin and destination,
 * dates and passenger counts, and writes every choice into one shared FlightInfo passed in through
 * the fragment arguments. City choices come back from CitiesListActivity through onActivityResult,
 * and dates come back from the date picker through onDateSet, which keeps each SelectedDate field
 * and the model's FlightDate in step. Passenger buttons add or remove Passenger objects in the
 * model's lists and redraw the counts from the list sizes. Submit checks the model, rebuilds the
 * dates from the SelectedDate fields, has the presenter filter the route and asks the hosting
 * FlightActivity to show results. The presenter is attached in onViewCreated and detached in
 * onDestroyView.
 */
package app.flight.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.transition.TransitionManager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ir.mimelin.android.R
import ir.mimelin.android.ui.evrato.flight.FlightActivity
import ir.mimelin.android.ui.evrato.flight.cities.select_city.CitiesListActivity
import ir.mimelin.android.widget.ClickableTextView
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.HSTextView
import ir.mimelin.android.widget.PassengerCountView
import ir.mimelin.android.widget.TripTypeView
import app.flight.model.Airport
import app.flight.model.FlightInfo
import app.flight.model.Passenger
import app.ui.base.BaseFragment2
import app.ui.base.BaseView
import ir.mimelin.android.helper.LayoutHelper
import app.enums.PassengerType
import app.enums.TripType
import ir.mimelin.android.utils.dp
import ir.mimelin.android.utils.dpFloat
import ir.mimelin.android.utils.getColorCompat
import ir.mimelin.android.utils.drawable
import ir.mimelin.android.utils.setPaddingDp
import com.mitavo.sundatepicker.DatePicker
import com.mitavo.sundatepicker.components.DateItem
import com.mitavo.sundatepicker.components.JDF
import com.mitavo.sundatepicker.interfaces.DateSetListener
import org.jetbrains.anko.hintResource
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.rightPadding
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

class FlightSearchFragment : BaseFragment2(), BaseView, DateSetListener {
	/**
	 * One request code serves both the origin and the destination picker; onActivityResult tells
	 * them apart only by which extras come back.
	 */
	private val requestCode = 1020

	/**
	 * Every handler reads and writes this model through safe calls, so when the argument is
	 * missing most actions quietly do nothing, and submit stops at the origin error.
	 */
	private var searchModel: FlightInfo? = null
	/**
	 * Tracks only the swap button's rotation, 0 or 180 degrees; it says nothing about which city
	 * is currently in which field.
	 */
	private var swapped: Boolean = false

	/**
	 * Mirrors the picked departure day, month and year; it seeds both pickers and is read again at
	 * submit to rebuild the model's dates.
	 */
	private var departureDate: SelectedDate = SelectedDate()
	private var returnDate: SelectedDate = SelectedDate()

	@Inject
	lateinit var presenter: FlightSearchPresenter<Any>

	// Views
	private lateinit var flRootLayout: ConstraintLayout
	private lateinit var sv: ScrollView
	private lateinit var llScrollViewContainer: LinearLayout
	private lateinit var llButtonContainer: LinearLayout
	private lateinit var shadow: View

	private lateinit var tvOriginTitle: HSTextView
	private lateinit var tvDestinationTitle: HSTextView
	private lateinit var tvDepartureDateTitle: HSTextView
	private lateinit var tvReturnDateTitle: HSTextView
	private lateinit var tvPassengersTitle: HSTextView

	private lateinit var tripTypeView: TripTypeView
	private lateinit var flOriginDestinationContainer: FrameLayout
	private lateinit var btnSwap: FloatingActionButton
	private lateinit var etOrigin: ClickableTextView
	private lateinit var etDestination: ClickableTextView
	private lateinit var etDepartureDate: ClickableTextView
	private lateinit var etReturnDate: ClickableTextView
	private lateinit var passengerCountViewAdult: PassengerCountView
	private lateinit var passengerCountViewChild: PassengerCountView
	private lateinit var passengerCountViewInfant: PassengerCountView
	private lateinit var btnSubmit: HSButton

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// The as? cast turns a missing or wrongly typed "info" argument into null rather than an
		// exception.
		searchModel = arguments?.getSerializable("info") as? FlightInfo
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		// The inflater is used only for its context; the whole view tree is built by hand in
		// createContentView.
		return createContentView(inflater.context)
	}

	override fun setupViews(contentView: View) {
		// A non-null but empty adult list gets one adult here, so the form starts with one adult;
		// a null list or model is left alone.
		if (searchModel?.adultPassengers?.isEmpty() == true)
			searchModel?.adultPassengers?.add(Passenger().apply {
				passengerType = PassengerType.ADULT.value
			})

		// Falls back to ONE_WAY when the model or its trip type is null.
		tripTypeView.setState(searchModel?.tripType ?: TripType.ONE_WAY, false)

		passengerCountViewAdult.setValues(
			getString(R.string.adult_passenger),
			getString(R.string.greater_than_12_years),
			R.drawable.ic_bold_customers
		)

		passengerCountViewChild.setValues(
			getString(R.string.child_passenger),
			getString(R.string.between_2_and_12_years),
			R.drawable.ic_bold_account
		)

		passengerCountViewInfant.setValues(
			getString(R.string.infant_passenger),
			getString(R.string.between_10_days_and_2_years),
			R.drawable.ic_bold_user_square
		)

		// The count shown always comes from the list size, so the view cannot drift from the
		// model; 0 appears when the list is null.
		passengerCountViewAdult.setCount(searchModel?.adultPassengers?.size ?: 0, 1)
		passengerCountViewChild.setCount(searchModel?.childPassengers?.size ?: 0)
		passengerCountViewInfant.setCount(searchModel?.infantPassengers?.size ?: 0)

		// Both branches of this call clear the model's returnDate, so any return date in the
		// passed model is dropped when the form is set up.
		updateReturnDateVisibility()

		tripTypeView.setOnClickListener {
			tripTypeView.toggleState()
			// The model's trip type copies the view's state after the toggle, and the visibility
			// update that follows clears any picked return date.
			searchModel?.tripType = tripTypeView.currentState
			updateReturnDateVisibility()
		}

		etOrigin.setOnClickListener {
			// The flag extra tells CitiesListActivity which field was tapped; the whole model
			// travels with it under "info".
			startActivityForResult(
				requireActivity().intentFor<CitiesListActivity>()
					.putExtra("info", searchModel)
					.putExtra("origin_click", true), requestCode
			)
		}

		etDestination.setOnClickListener {
			startActivityForResult(
				requireActivity().intentFor<CitiesListActivity>()
					.putExtra("info", searchModel)
					.putExtra("destination_click", true), requestCode
			)
		}

		etDepartureDate.setOnClickListener {
			// currentDate becomes the picker's earliest allowed day, so past departures cannot be
			// chosen; the latest is two years ahead.
			val currentDate = Calendar.getInstance()
			val minCal = Calendar.getInstance()
			// A calendar set two years after now, passed to maxDate() below.
			minCal.set(Calendar.YEAR, minCal.get(Calendar.YEAR) + 2)
			currentDate.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DATE))
			val datePicker = DatePicker.Builder()
			// Same value as the departure branch in onDateSet; the return picker uses 2, matching the
			// other branch.
			datePicker.id(1)
			datePicker.maxDate(minCal)
			datePicker.minDate(currentDate)
			datePicker.future(true)
			// Preselects the last picked departure, so reopening the picker starts on the current
			// choice.
			datePicker.date(departureDate.day, departureDate.month, departureDate.year)
			// The fragment is the DateSetListener, so the pick comes back through onDateSet with
			// id 1.
			datePicker.build(this)
				.show(activity!!.supportFragmentManager, "")
		}

		etReturnDate.setOnClickListener {
			// The model's date is checked, not the departureDate field; onDateSet sets both
			// together.
			if (searchModel?.departureDate == null) {
				showErrorResId(R.string.pick_departure_date)
				return@setOnClickListener
			}

			val minCal = Calendar.getInstance()
			minCal.set(Calendar.YEAR, minCal.get(Calendar.YEAR) + 2)

			val datePicker = DatePicker.Builder()
			datePicker.id(2)
			datePicker.maxDate(minCal)
			// The minimum is the departure date, so a return before departure cannot be picked;
			// note this call takes year, month, day, while date() takes day, month, year.
			datePicker.minDate(departureDate.year, departureDate.month, departureDate.day)
			datePicker.future(true)
			// The return picker opens on the departure date, not on an earlier return pick.
			datePicker.date(departureDate.day, departureDate.month, departureDate.year)
			datePicker.build(this)
				.show(activity!!.supportFragmentManager, "")
		}

		// Each listener changes the model list first and then redraws its count from the new size.
		passengerCountViewAdult.setOnButtonClickListener(object : PassengerCountView.CountChangeListener {
			override fun onPlusClick() {
				searchModel?.adultPassengers?.add(Passenger().apply {
					passengerType = PassengerType.ADULT.value
				})

				passengerCountViewAdult.setCount(searchModel?.adultPassengers?.size ?: 0, 1)
			}

			override fun onMinusClick() {
				// Refusing at size 1 keeps at least one adult once the list holds one; with a null
				// model the check fails and the safe-call removeAt does nothing.
				if (searchModel?.adultPassengers?.size == 1) {
					showErrorResId(R.string.adult_passenger_error)
					return
				}

				// Removing index 0 is enough because every Passenger added here is a fresh default
				// of the same type.
				searchModel?.adultPassengers?.removeAt(0)
				passengerCountViewAdult.setCount(searchModel?.adultPassengers?.size ?: 0, 1)
			}
		})

		passengerCountViewChild.setOnButtonClickListener(object : PassengerCountView.CountChangeListener {
			override fun onPlusClick() {
				searchModel?.childPassengers?.add(Passenger().apply { passengerType = PassengerType.CHILD.value })
				passengerCountViewChild.setCount(searchModel?.childPassengers?.size ?: 0)
			}

			override fun onMinusClick() {
				// A null list makes this comparison false, but the safe call on removeAt then
				// skips the removal.
				if (searchModel?.childPassengers?.size == 0)
					return

				searchModel?.childPassengers?.removeAt(0)
				passengerCountViewChild.setCount(searchModel?.childPassengers?.size ?: 0)
			}
		})

		passengerCountViewInfant.setOnButtonClickListener(object : PassengerCountView.CountChangeListener {
			override fun onPlusClick() {
				searchModel?.infantPassengers?.add(Passenger().apply { passengerType = PassengerType.INFANT.value })
				passengerCountViewInfant.setCount(searchModel?.infantPassengers?.size ?: 0)
			}

			override fun onMinusClick() {
				// Same floor of zero as for children; the infant count has no upper bound or link
				// to the adult count here.
				if (searchModel?.infantPassengers?.size == 0)
					return

				searchModel?.infantPassengers?.removeAt(0)
				passengerCountViewInfant.setCount(searchModel?.infantPassengers?.size ?: 0)
			}
		})

		// Checks run in a fixed order and only the first missing item is reported, e.g. no origin
		// and no date shows only the origin error.
		btnSubmit.setOnClickListener {
			if (searchModel?.origin == null) {
				showErrorResId(R.string.pick_origin_error)
				return@setOnClickListener
			} else if (searchModel?.destination == null) {
				showErrorResId(R.string.pick_destination_error)
				return@setOnClickListener
			} else if (searchModel?.departureDate == null) {
				showErrorResId(R.string.pick_departure_date)
				return@setOnClickListener
			} else if (searchModel?.tripType == TripType.ROUND_TRIP && searchModel?.returnDate == null) {
				showErrorResId(R.string.pick_return_date)
				return@setOnClickListener
			}

			// Rebuilds the departure date, and the return date for a round trip, from the SelectedDate
			// fields, replacing what onDateSet stored, just before the search starts.
			searchModel?.departureDate = FlightInfo.FlightDate().apply {
				setDate(departureDate.day, departureDate.month, departureDate.year)
			}
			// A one-way search keeps its return date null, since switching to one way already
			// cleared it.
			if (searchModel?.tripType == TripType.ROUND_TRIP)
				searchModel?.returnDate = FlightInfo.FlightDate().apply {
					setDate(returnDate.day, returnDate.month, returnDate.year)
				}

			// The non-null assertions hold here because the checks above return when the model,
			// origin or destination is null.
			presenter.filterRoute(searchModel?.origin!!, searchModel?.destination!!)

			(getBaseActivity() as? FlightActivity)?.openFlightResultFragment()
		}

		btnSwap.setOnClickListener {
			// The rotation target is read from swapped before it flips, so taps alternate between
			// 180 and 0 degrees.
			btnSwap.animate().rotation(if (swapped) 0f else 180f)
				.setInterpolator(AccelerateDecelerateInterpolator())
				.setDuration(300).start()
			swapped = !swapped

			// Destination slides up 48dp and fades while origin slides down 48dp; the model and
			// both texts swap at the end of the destination animation, while the fields are faded,
			// and then both fields slide back.
			etDestination.animate().setDuration(300).alpha(.4f).translationY((-48).dpFloat).withEndAction {
				val tempOrigin = searchModel?.origin
				searchModel?.origin = searchModel?.destination
				searchModel?.destination = tempOrigin

				etOrigin.setText(searchModel?.origin?.region)
				etDestination.setText(searchModel?.destination?.region)

				etDestination.animate().setDuration(300).alpha(1f).translationY(0f).start()
			}.start()

			etOrigin.animate().setDuration(300).alpha(.4f).translationY(48.dpFloat).withEndAction {
				etOrigin.animate().setDuration(300).alpha(1f).translationY(0f).start()
			}.start()
		}

		// Called only after every listener above is in place.
		presenter.loadContent()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		// The view is attached before the base class's onViewCreated runs; onDestroyView detaches
		// it before its own super call, mirroring this order.
		presenter.attachView(this)
		super.onViewCreated(view, savedInstanceState)
	}

	/**
	 * id 1 is the departure picker and id 2 the return picker; any other id is ignored.
	 */
	override fun onDateSet(id: Int, calendar: Calendar?, day: Int, month: Int, year: Int) {
		when (id) {
			1 -> {
				// The SelectedDate field and a fresh FlightDate are both set so that display,
				// picker seeding and submit checks agree.
				departureDate.setDate(day, month, year)
				searchModel?.departureDate = FlightInfo.FlightDate().apply { setDate(day, month, year) }
				etDepartureDate.setText(departureDate.getFormattedDate())
				etDepartureDate.setSelectedMode()
			}
			2 -> {
				returnDate.setDate(day, month, year)
				searchModel?.returnDate = FlightInfo.FlightDate().apply { setDate(day, month, year) }
				etReturnDate.setText(returnDate.getFormattedDate())
				etReturnDate.setSelectedMode()
			}
		}
	}

	/**
	 * Only marks fields; it never clears the model, so a destination equal to the origin stays
	 * stored and only shows an error mode and message.
	 */
	private fun validateInputs() {
		if (searchModel?.origin != null) {
			etOrigin.setSelectedMode()
		}

		if (searchModel?.destination != null) {
			// Equality here is Airport's equals, run only when a destination exists and compared
			// against the current origin, which may be null.
			if (searchModel?.destination == searchModel?.origin) {
				etDestination.setErrorMode()
				showErrorResId(R.string.two_cities_cannot_be_same)
			} else {
				etDestination.setSelectedMode()
			}
		}
	}

	/**
	 * Every view is created here and stored in lateinit fields, so this must run before setupViews
	 * or any handler touches them.
	 */
	fun createContentView(context: Context): View {
		// Being clickable, the root takes touches that would otherwise reach whatever sits beneath
		// the fragment.
		flRootLayout = ConstraintLayout(context).apply {
			id = View.generateViewId()
			layoutParams = ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT)
			isClickable = true
			setBackgroundColor(context.getColorCompat(R.color.app_background_color))
		}

		sv = ScrollView(context).apply {
			// Generated ids are needed because ConstraintSet links views only by id.
			id = View.generateViewId()
			llScrollViewContainer = LinearLayout(context).apply {
				orientation = LinearLayout.VERTICAL
				// The 64dp bottom padding with clipToPadding off lets the last passenger row
				// scroll clear of the bottom edge.
				setPaddingDp(0, 0, 0, 64)
				clipToPadding = false

				tripTypeView = TripTypeView(context)
				addView(tripTypeView, LayoutHelper.createLinear(LayoutHelper.wrapContent(), LayoutHelper.wrapContent()).apply {
					gravity = Gravity.CENTER_HORIZONTAL
					topMargin = 16.dp
					bottomMargin = 16.dp
				})

				tvOriginTitle = HSTextView(context, R.font.fa_medium, 12f, R.color.colorGrey500).apply {
					setText(R.string.origin)
				}
				etOrigin = ClickableTextView(context, R.drawable.ic_arrow_down_2, R.color.colorMain500)
				etOrigin.hintResource = R.string.pick_origin
				etOrigin.gravity = Gravity.CENTER
				etOrigin.rightPadding = 16.dp

				tvDestinationTitle = HSTextView(context, R.font.fa_medium, 12f, R.color.colorGrey500).apply {
					setText(R.string.destination)
				}
				etDestination = ClickableTextView(context, R.drawable.ic_arrow_down_1, R.color.colorMain500)
				etDestination.hintResource = R.string.pick_destination
				etDestination.gravity = Gravity.CENTER
				etDestination.rightPadding = 16.dp

				btnSwap = FloatingActionButton(context).apply {
					compatElevation = 4.dpFloat
					size = FloatingActionButton.SIZE_MINI
					setImageDrawable(context.drawable(R.drawable.ic_swap))
					supportImageTintList = ColorStateList.valueOf(Color.WHITE)
					supportBackgroundTintList = ColorStateList.valueOf(context.getColorCompat(R.color.colorMain500))
				}

				tvDepartureDateTitle = HSTextView(context, R.font.fa_medium, 12f, R.color.colorGrey500).apply {
					setText(R.string.date_departure)
				}
				tvReturnDateTitle = HSTextView(context, R.font.fa_medium, 12f, R.color.colorGrey500).apply {
					setText(R.string.date_return)
					// Starts hidden; updateReturnDateVisibility decides the real visibility of the
					// title and field during setupViews.
					visibility = View.GONE
				}
				tvPassengersTitle = HSTextView(context, R.font.fa_medium, 12f, R.color.colorGrey500).apply {
					setText(R.string.passenger_title)
				}

				etDepartureDate = ClickableTextView(context, R.drawable.ic_calendar, R.color.colorMain500)
				etDepartureDate.hintResource = R.string.departure_date
				etDepartureDate.gravity = Gravity.CENTER
				etDepartureDate.rightPadding = 16.dp

				etReturnDate = ClickableTextView(context, R.drawable.ic_calendar, R.color.colorMain500)
				etReturnDate.hintResource = R.string.return_date
				etReturnDate.gravity = Gravity.CENTER
				etReturnDate.rightPadding = 16.dp

				passengerCountViewAdult = PassengerCountView(context)
				passengerCountViewChild = PassengerCountView(context)
				passengerCountViewInfant = PassengerCountView(context)

				flOriginDestinationContainer = FrameLayout(context).apply {
					addView(LinearLayout(context).apply {
						orientation = LinearLayout.VERTICAL
						addView(tvOriginTitle, LayoutHelper.createLinear(LayoutHelper.matchParent(), 24).apply {
							topMargin = 16.dp
							rightMargin = 16.dp
						})
						addView(etOrigin, LayoutHelper.createLinear(LayoutHelper.matchParent(), 48).apply {
							leftMargin = 16.dp
							rightMargin = 16.dp
						})
						addView(tvDestinationTitle, LayoutHelper.createLinear(LayoutHelper.matchParent(), 24).apply {
							topMargin = 24.dp
							rightMargin = 16.dp
						})
						addView(etDestination, LayoutHelper.createLinear(LayoutHelper.matchParent(), 48).apply {
							leftMargin = 16.dp
							rightMargin = 16.dp
							bottomMargin = 16.dp
						})
					}, LayoutHelper.createFrame(LayoutHelper.matchParent(), LayoutHelper.wrapContent()))
					// The swap button sits at the left of the frame, vertically centred with an
					// 18dp top margin, so it lies over the two city fields.
					addView(btnSwap, LayoutHelper.createFrame(LayoutHelper.wrapContent(), LayoutHelper.wrapContent(), Gravity.CENTER_VERTICAL or Gravity.LEFT).apply {
						topMargin = 18.dp
						leftMargin = 16.dp
					})
				}
				addView(flOriginDestinationContainer, LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()))

				addView(tvDepartureDateTitle, LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
					topMargin = 8.dp
					rightMargin = 16.dp
				})
				addView(etDepartureDate, LayoutHelper.createLinear(LayoutHelper.matchParent(), 48).apply {
					leftMargin = 16.dp
					rightMargin = 16.dp
				})
				addView(tvReturnDateTitle, LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
					topMargin = 24.dp
					rightMargin = 16.dp
				})
				addView(etReturnDate, LayoutHelper.createLinear(LayoutHelper.matchParent(), 48).apply {
					leftMargin = 16.dp
					rightMargin = 16.dp
				})
				addView(tvPassengersTitle, LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply {
					topMargin = 24.dp
					rightMargin = 16.dp
				})
				addView(passengerCountViewAdult, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
					topMargin = 16.dp
					leftMargin = 8.dp
					rightMargin = 8.dp
				})
				addView(passengerCountViewChild, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
					leftMargin = 8.dp
					rightMargin = 8.dp
				})
				addView(passengerCountViewInfant, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
					leftMargin = 8.dp
					rightMargin = 8.dp
				})
			}
			addView(llScrollViewContainer, LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
		}

		shadow = View(context).apply {
			id = View.generateViewId()
			setBackgroundResource(R.drawable.bottom_shadow)
		}

		llButtonContainer = LinearLayout(context).apply {
			id = View.generateViewId()
			orientation = LinearLayout.VERTICAL
			clipToPadding = false
			gravity = Gravity.CENTER_VERTICAL
			setBackgroundColor(Color.WHITE)
			btnSubmit = HSButton(context, R.attr.materialButtonStyle, R.string.mdtp_ok)
			btnSubmit.setBackColor(R.color.colorMain700)
			btnSubmit.setTextColor(Color.WHITE)
			addView(btnSubmit, LayoutHelper.createLinear(LayoutHelper.matchParent(), 48).apply {
				leftMargin = 16.dp
				rightMargin = 16.dp
			})
		}

		// Add views to ConstraintLayout
		flRootLayout.addView(sv, ConstraintLayout.LayoutParams(0, 0))
		// A width of 0 means match constraints, so the button bar's width comes from its left and
		// right links below; its height is fixed at 78dp.
		flRootLayout.addView(llButtonContainer, ConstraintLayout.LayoutParams(0, 78.dp))
		// Added after the scroll view, the 3dp shadow draws over the scroll view's bottom edge,
		// just above the button bar.
		flRootLayout.addView(shadow, ConstraintLayout.LayoutParams(0, 3.dp))

		// Each ConstraintSet clones the current state before adding links, so the later sets keep
		// the earlier links when applied.
		val layout1 = ConstraintSet().apply { clone(flRootLayout) }
		layout1.connect(llButtonContainer.id, ConstraintSet.LEFT, flRootLayout.id, ConstraintSet.LEFT, 0)
		layout1.connect(llButtonContainer.id, ConstraintSet.RIGHT, flRootLayout.id, ConstraintSet.RIGHT, 0)
		layout1.connect(llButtonContainer.id, ConstraintSet.BOTTOM, flRootLayout.id, ConstraintSet.BOTTOM, 0)
		layout1.applyTo(flRootLayout)

		val layout2 = ConstraintSet().apply { clone(flRootLayout) }
		layout2.connect(sv.id, ConstraintSet.LEFT, flRootLayout.id, ConstraintSet.LEFT, 0)
		layout2.connect(sv.id, ConstraintSet.TOP, flRootLayout.id, ConstraintSet.TOP, 0)
		layout2.connect(sv.id, ConstraintSet.RIGHT, flRootLayout.id, ConstraintSet.RIGHT, 0)
		// The scroll view ends at the button bar's top, so the bar never covers form content.
		layout2.connect(sv.id, ConstraintSet.BOTTOM, llButtonContainer.id, ConstraintSet.TOP, 0)
		layout2.applyTo(flRootLayout)

		val layout3 = ConstraintSet().apply { clone(flRootLayout) }
		layout3.connect(shadow.id, ConstraintSet.LEFT, flRootLayout.id, ConstraintSet.LEFT, 0)
		layout3.connect(shadow.id, ConstraintSet.RIGHT, flRootLayout.id, ConstraintSet.RIGHT, 0)
		// The shadow's bottom is tied to the bar's top, so it sits just above the bar.
		layout3.connect(shadow.id, ConstraintSet.BOTTOM, llButtonContainer.id, ConstraintSet.TOP, 0)
		layout3.applyTo(flRootLayout)

		return flRootLayout
	}

	/**
	 * Any state other than ONE_WAY or ROUND_TRIP changes nothing; both handled states clear the
	 * stored return date and the field's text.
	 */
	private fun updateReturnDateVisibility() {
		if (tripTypeView.currentState == TripType.ONE_WAY) {
			// Starting a delayed transition before the visibility change animates the rows moving
			// in the scroll container.
			TransitionManager.beginDelayedTransition(llScrollViewContainer)
			etReturnDate.visibility = View.GONE
			tvReturnDateTitle.visibility = View.GONE
			searchModel?.returnDate = null
			etReturnDate.text = ""
		} else if (tripTypeView.currentState == TripType.ROUND_TRIP) {
			TransitionManager.beginDelayedTransition(llScrollViewContainer)
			etReturnDate.visibility = View.VISIBLE
			tvReturnDateTitle.visibility = View.VISIBLE
			etReturnDate.text = ""
			searchModel?.returnDate = null
		}
	}

	/**
	 * Inner class, so each instance keeps a reference to the fragment; the day, month and year
	 * fields and setDate come from DateItem.
	 */
	inner class SelectedDate : DateItem() {
		// year-month-day, month and day padded to two digits
		fun getFormattedDate(): String {
			// Year is printed as is, month and day padded, e.g. year 1402, month 7, day 3 gives
			// "1402-07-03".
			return String.format(Locale.US, "%d-%s-%s", year,
				if (month < 10) "0${month}" else month.toString(),
				if (day < 10) "0${day}" else day.toString())
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Cancelled results and other request codes are ignored, leaving the model unchanged.
		if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
			val originCity: Airport? = data?.getSerializableExtra("origin") as? Airport
			val destinationCity: Airport? = data?.getSerializableExtra("destination") as? Airport

			// Each city is applied only when present, so a result with one city keeps the other
			// field's earlier value.
			if (originCity != null) {
				searchModel?.origin = originCity
				etOrigin.text = originCity.region
			}

			if (destinationCity != null) {
				searchModel?.destination = destinationCity
				etDestination.text = destinationCity.region
			}

			// When both cities come back in one result, the departure date is set to today. onDateSet
			// takes day, month, year, so iranianDay, iranianMonth and iranianYear fill those slots in that order.
			if (originCity != null && destinationCity != null) {
				// JDF converts today's Calendar; the resulting fields go straight through
				// onDateSet so the field, model and text are all updated.
				val calendar = Calendar.getInstance()
				val persianDate = JDF(calendar)

				onDateSet(1, null, persianDate.iranianDay, persianDate.iranianMonth, persianDate.iranianYear)
			}

			// Runs after any result with RESULT_OK, even one with no city, so the fields' modes
			// always reflect the model after a pick.
			validateInputs()
		}
	}

	override fun onDestroyView() {
		// Detaching before super matches attaching before super in onViewCreated.
		presenter.detachView()
		super.onDestroyView()
	}

	companion object Factory {
		/**
		 * Stores the model under "info", the key onCreate reads back; Bundle.putSerializable needs
		 * FlightInfo to be Serializable.
		 */
		fun newInstance(info: FlightInfo): FlightSearchFragment {
			return FlightSearchFragment().apply {
				this.arguments = Bundle().apply {
					putSerializable("info", info)
				}
			}
		}
	}
}
