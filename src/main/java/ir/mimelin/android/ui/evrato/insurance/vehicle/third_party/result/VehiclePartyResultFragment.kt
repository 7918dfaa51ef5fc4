/*
 * Shows third-party insurance quotes as a list that the user can filter by cover and validity
 * duration and sort from a popup, then records the chosen invoice and asks the host
 * VehicleActivity to move on. createContentView builds every view in code, so it must run before
 * initViews, which reads those lateinit views. The ThirdPartyInsuranceInfo passed as the "info"
 * argument is both the input and the store: covers, durations, invoices, the inquiry and the final
 * choice are written back into it. Presenter callbacks fill partyInvoices, refreshFilters narrows
 * them into the adapter, and sortInvoices reorders the adapter's list in place.
 */
package ir.mimelin.android.ui.evrato.insurance.vehicle.third_party.result

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.transition.Slide
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.insurance.model2.InsuranceValidityDuration
import app.insurance.model2.ThirdPartyCover
import app.insurance.model2.ThirdpartyInquiry
import app.insurance.model2.ThirdpartyInsuranceInvoice
import ir.mimelin.android.helper.LayoutHelper
import app.ui.base.BaseFragment
import ir.mimelin.android.ui.dialog.model.InfoItem
import ir.mimelin.android.ui.evrato.insurance.vehicle.BodyResultAdapter
import app.insurance.thirdparty.presenter.ThirdPartyInsurancePresenter
import app.insurance.thirdparty.presenter.ThirdPartyInsuranceView
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.PriceFormatter
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.hide
import ir.mimelin.android.utils.show
import ir.mimelin.android.utils.ViewUtils.toPersianDigits
import ir.mimelin.android.R.color
import ir.mimelin.android.R.drawable
import ir.mimelin.android.R.string
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo
import ir.mimelin.android.ui.useful.FilterItemView
import ir.mimelin.android.ui.useful.InfoItemBottomSheet
import ir.mimelin.android.ui.useful.SelectItemBottomSheet
import ir.mimelin.android.ui.evrato.insurance.vehicle.VehicleActivity
import ir.mimelin.android.ui.widgets.SortView
import ir.mimelin.android.widget.EmptyStateView
import ir.mimelin.android.widget.RightIconButton
import javax.inject.Inject

class VehiclePartyResultFragment : BaseFragment(), ThirdPartyInsuranceView, SelectItemBottomSheet.OnItemClickListener,
		BodyResultAdapter.BodyResultListener {

	/**
	 * Created in initViews; until then the ?. calls in sortInvoices and refreshFilters do nothing,
	 * while the payment callbacks use !! and require it.
	 */
	private var adapter: BodyResultAdapter? = null

	@Inject lateinit var presenter: ThirdPartyInsurancePresenter<ThirdPartyInsuranceView>

	/**
	 * Null when the "info" argument is missing or of another type; initViews later uses it with !!
	 * in the quote request.
	 */
	private var insuranceInfo: ThirdPartyInsuranceInfo? = null

	private lateinit var mRootLayout: FrameLayout
	private lateinit var mHeaderContainer: LinearLayout
	private lateinit var filterRow: LinearLayout
	private lateinit var fvThirdCover: FilterItemView
	private lateinit var fvValidityDuration: FilterItemView
	private lateinit var pvPenaltyAttention: RightIconButton
	private lateinit var rvInsurances: RecyclerView
	private lateinit var vShadow: View
	private lateinit var emptyStateView: EmptyStateView
	private lateinit var btnSort: FloatingActionButton

	/**
	 * Request codes passed to the bottom sheets; onItemClick compares against the first two to
	 * tell which sheet answered.
	 */
	private val thirdCoverRequest = 1
	private val validityRequest = 2
	private val infoSheetType = 3

	/**
	 * Empty until the user picks a sort, and an empty key matches no branch in sortInvoices, so
	 * the order stays as filtered.
	 */
	private var sortKey = ""

	/**
	 * These keys tag the SortView items and are matched in sortInvoices and in the check state of
	 * the popup.
	 */
	private val satisfactionKey = "satisfaction"
	private val portionKey = "portion"
	private val branchKey = "branch"
	private val complainKey = "complain"
	private val priceAscKey = "price_asc"
	private val priceDescKey = "price_desc"

	/**
	 * Every invoice from the latest quote; mPartyFilteredInvoice holds the subset that
	 * refreshFilters keeps for the adapter.
	 */
	private var partyInvoices = java.util.ArrayList<ThirdpartyInsuranceInvoice>()
	private var mPartyFilteredInvoice = java.util.ArrayList<ThirdpartyInsuranceInvoice>()
	/**
	 * Rows for the penalty info sheet; showInvoices appends three rows per call.
	 */
	private var infoItems = java.util.ArrayList<InfoItem>()
	private var mThirdPartyCover = java.util.ArrayList<ThirdPartyCover>()
	private var mValidityDuration = java.util.ArrayList<InsuranceValidityDuration>()
	/**
	 * The filters in force; they default to the first entry of each list and are what
	 * refreshFilters uses when no argument is passed.
	 */
	private var currentCover = ThirdPartyCover()
	private var currentValidity = InsuranceValidityDuration()

	/**
	 * Only onItemClick sets these, and the sheets use them to mark the picked entry; before any
	 * pick they are default-constructed objects.
	 */
	private var selectedCover = ThirdPartyCover()
	private var selectedValidity = InsuranceValidityDuration()

	/**
	 * Set only in onCreate, so the first initViews after creation requests a quote, while a later
	 * initViews for a recreated view with the same instance reuses the stored invoices.
	 */
	private var infoPending = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		insuranceInfo = arguments?.getSerializable("info") as? ThirdPartyInsuranceInfo

		infoPending = true

		Logger.debug("result : $insuranceInfo")
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		return createContentView(inflater.context)
	}

	override fun onDestroyView() {
		// Detaching here pairs with the attach in onViewCreated, so the presenter holds this view
		// only while it exists.
		this.presenter.detachView()
		super.onDestroyView()
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		this.presenter.attachView(this)
		super.onViewCreated(view, savedInstanceState)
	}

	/**
	 * Runs against views already built by createContentView; fills the filters from insuranceInfo
	 * and then either requests a quote or rebuilds the list from cached invoices.
	 */
	override fun initViews(view: View) {
		rvInsurances.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
		adapter = BodyResultAdapter(view.context).apply { setListener(this@VehiclePartyResultFragment) }
		rvInsurances.adapter = adapter

		pvPenaltyAttention.setOnClickListener {
			// The sheet shows whatever infoItems holds at tap time, which is empty until
			// showInvoices has run.
			val infoDialog = InfoItemBottomSheet(activity!!, infoSheetType)
			infoDialog.setTitle(getString(string.penalty_info_detail))
			infoDialog.setItems(this.infoItems)
			infoDialog.show()
		}

		// With stored covers, the first one becomes the default filter and the header and its
		// shadow are revealed.
		if (insuranceInfo?.getThirdPartyCover()?.size != 0) {
			this.mThirdPartyCover.clear()
			this.mThirdPartyCover.addAll(insuranceInfo?.getThirdPartyCover()!!)
			this.currentCover = mThirdPartyCover[0]
			this.mHeaderContainer.show()
			this.vShadow.show()
			fvThirdCover.setValues(string.cover, String.format(getString(string.credit_value), PriceFormatter.format(this.currentCover.coverToman)), drawable.icon_sort)
		}

		// With no stored durations the presenter is asked for them and showDurations sets the
		// default later; otherwise the first stored duration is used at once.
		if (insuranceInfo?.getValidityDuration()?.size == 0) {
			this.presenter.loadDurations()
		} else {
			this.mValidityDuration.clear()
			this.mValidityDuration.addAll(insuranceInfo?.getValidityDuration()!!)
			this.currentValidity = this.mValidityDuration[0]
			this.fvValidityDuration.setValues(string.valid_from, this.currentValidity.duration, drawable.icon_arrow_down)
		}

		// First pass after creation: ask for a fresh quote and clear the flag so a recreated view
		// takes the else branch.
		if (infoPending) {
			presenter.requestQuote(insuranceInfo!!)
			infoPending = false
		} else {
			this.partyInvoices.clear()
			// Reuses the invoices that showInvoices saved into insuranceInfo and filters them with
			// the defaults chosen above.
			this.partyInvoices.addAll(insuranceInfo?.getPartyInvoice()!!)
			refreshFilters()
		}

		btnSort.setOnClickListener { v ->
			val popup = PopupWindow(v.context)
			val soretView = SortView(v.context)
			// Each item gets its label, a flag for whether it is the current sortKey, and its key,
			// which comes back as the tag in onItemClick.
			soretView.addItem(getString(string.sort_by_satisfaction), sortKey == satisfactionKey, satisfactionKey)
			soretView.addItem(getString(string.sort_by_portion), sortKey == portionKey, portionKey)
			soretView.addItem(getString(string.sort_by_branch), sortKey == branchKey, branchKey)
			soretView.addItem(getString(string.sort_by_complain), sortKey == complainKey, complainKey)
			soretView.addItem(getString(string.sort_by_price_asc), sortKey == priceAscKey, priceAscKey)
			soretView.addItem(getString(string.sort_by_price_desc), sortKey == priceDescKey, priceDescKey)
			popup.contentView = soretView
			soretView.setOnItemClickListener(object : SortView.OnItemClickListener {
				override fun onItemClick(tag: String) {
					popup.dismiss()
					// Choosing the current key only closes the popup; any other key is stored and
					// applied at once.
					if (sortKey == tag) return
					sortKey = tag
					sortInvoices()
				}
			})
			popup.width = ViewGroup.LayoutParams.WRAP_CONTENT
			popup.height = ViewGroup.LayoutParams.WRAP_CONTENT
			popup.isFocusable = true
			// A BitmapDrawable with no bitmap gives the popup a background that draws nothing.
			popup.setBackgroundDrawable(BitmapDrawable(resources, null as Bitmap?))
			// PopupWindow.setEnterTransition exists only from API 23, so older devices show the
			// popup without the slide.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)  popup.enterTransition = Slide()
			// The offsets are in dp from the anchor's lower-left corner, shifting the popup 128
			// up-left and 360 up so it opens above the button.
			popup.showAsDropDown(v, ResourceUtils.dpToPx(-128), ResourceUtils.dpToPx(-360))
		}
	}

	/**
	 * Sorts the adapter's own list in place rather than mPartyFilteredInvoice, so the order shown
	 * and the positions used by the payment callbacks stay the same; refreshFilters calls it after
	 * each update to keep the chosen order.
	 */
	private fun sortInvoices() {
		if (sortKey == satisfactionKey) {
			adapter?.getItems()?.let { it.sortWith(SatisfactionComparator()) }
			adapter?.notifyDataSetChanged()
		} else if (sortKey == portionKey) {
			adapter?.getItems()?.let { it.sortWith(PortionComparator()) }
			adapter?.notifyDataSetChanged()
		} else if (sortKey == branchKey) {
			adapter?.getItems()?.let { it.sortWith(BranchComparator()) }
			adapter?.notifyDataSetChanged()
		} else if (sortKey == complainKey) {
			adapter?.getItems()?.let { if (it.size > 1) it.sortWith(ComplainComparator()) }
			adapter?.notifyDataSetChanged()
		} else if (sortKey == priceAscKey) {
			adapter?.getItems()?.let { it.sortWith(PriceAscComparator()) }
			adapter?.notifyDataSetChanged()
		} else if (sortKey == priceDescKey) {
			adapter?.getItems()?.let { if (it.size > 1) it.sortWith(PriceDescComparator()) }
			adapter?.notifyDataSetChanged()
		}
	}

	// Keeps the invoices that have a price for the chosen validity duration and cover
	private fun refreshFilters(validity: InsuranceValidityDuration = currentValidity, cover: ThirdPartyCover = currentCover) {
		// An invoice with several matching prices is added once per match and keeps the last match
		// as selectedPrice. Only the argument passed replaces the default; the other filter stays
		// at currentCover or currentValidity, which onItemClick keeps at the last pick.
		hideEmptyState()
		// Both filtered lists are emptied first; insuranceInfo's copy is refilled only when at
		// least one invoice matches.
		mPartyFilteredInvoice.clear()
		insuranceInfo?.getFilteredPartyInvoice()?.clear()
		for (invoice in partyInvoices) {
			for (price in invoice.prices) {
				// Example: with validity.durationId k and cover.coverToman c, invoice A with
				// prices (k,c) and (j,c) is kept with selectedPrice (k,c), and invoice B with only
				// (j,c) is dropped.
				if (price.durationKey == validity.durationId && price.coverToman == cover.coverToman) {
					// The shared invoice object is changed, so the price comparators and the
					// payment callbacks read this selectedPrice.
					invoice.selectedPrice = price
					invoice.selectedDuration = validity
					mPartyFilteredInvoice.add(invoice)
				}
			}
		}
		// With no matches the empty state shows and the adapter is cleared, leaving
		// insuranceInfo's filtered list empty as well.
		if (mPartyFilteredInvoice.size == 0) {
			showEmptyState()
			adapter?.clearItems()
		} else {
			// The adapter gets the new list and the current sortKey is applied again before the
			// filtered copy is saved.
			adapter?.updateItems(mPartyFilteredInvoice)
			sortInvoices()
			insuranceInfo?.getFilteredPartyInvoice()?.addAll(mPartyFilteredInvoice)
		}
	}


	/**
	 * Builds the whole screen in code and sets the lateinit view fields that initViews and the
	 * callbacks read; the header is added first and brought to front at the end so it overlays the
	 * list.
	 */
	fun createContentView(context: Context): View {

		val frameLayout = FrameLayout(context).apply {
			layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
			// A clickable root takes taps that miss its children instead of letting them pass to
			// views beneath.
			isClickable = true
			setBackgroundColor(ResourceUtils.getColor(context, color.md_grey_white))
		}

		buildHeader(frameLayout)

		rvInsurances = RecyclerView(context).apply {
			clipToPadding = false
			// With clipToPadding off, the 100dp top padding lets rows start below the overlaid
			// header yet scroll under it, and the 64dp bottom padding keeps the last row clear of
			// the sort button.
			setPadding(0, ResourceUtils.dpToPx(100), 0, ResourceUtils.dpToPx(64))
			setBackgroundColor(ResourceUtils.getColor(context, color.md_grey_white))
		}
		frameLayout.addView(rvInsurances, LayoutHelper.createFrame(LayoutHelper.matchParent(), LayoutHelper.matchParent()))

		emptyStateView = EmptyStateView(context).apply {
			setLogo(drawable.il_empty_state_evrato_item)
			setDescription(getString(string.no_item))
			// Starts invisible; refreshFilters toggles it between VISIBLE and GONE.
			visibility = View.INVISIBLE
		}

		frameLayout.addView(emptyStateView, LayoutHelper.createFrame(LayoutHelper.matchParent(), LayoutHelper.wrapContent(), Gravity.CENTER_VERTICAL))

		btnSort = FloatingActionButton(context).apply {
			compatElevation = ResourceUtils.dpToPxFloat(4)
			// Inside apply this size is the button's own size property.
			this.size = FloatingActionButton.SIZE_NORMAL
			setImageDrawable(ResourceUtils.getDrawable(context, ir.mimelin.android.R.drawable.icon_sort))
			supportImageTintList = ColorStateList.valueOf(Color.WHITE)
			supportBackgroundTintList = ColorStateList.valueOf(ResourceUtils.getColor(context, color.md_indigo_400))
		}
		frameLayout.addView(btnSort, LayoutHelper.createFrame(LayoutHelper.wrapContent(), LayoutHelper.wrapContent(), Gravity.BOTTOM or Gravity.RIGHT, 0F, 0F, 16F, 16F))

		// Moves the header above the list and the other children that were added after it.
		this.mHeaderContainer.bringToFront()

		this.mRootLayout = frameLayout
		return frameLayout
	}

	fun showEmptyState() {
		this.emptyStateView.visibility = View.VISIBLE
	}

	fun hideEmptyState() {
		this.emptyStateView.visibility = View.GONE
	}

	/**
	 * Presenter callback with a quote's invoices: stores them, sets up the penalty button and its
	 * info rows from the first invoice, saves the list into insuranceInfo, and filters it.
	 */
	override fun showInvoices(partyInvoice: ArrayList<ThirdpartyInsuranceInvoice>) {
		this.partyInvoices.clear()
		this.partyInvoices.addAll(partyInvoice)

		// The penalty button is hidden only when there is a first invoice whose dayPenaltyCounts
		// is 0; an empty list leaves it shown.
		if (partyInvoice.size > 0 && partyInvoice[0].dayPenaltyCounts == 0) pvPenaltyAttention.hide()
		else pvPenaltyAttention.show()

		if (partyInvoice.isNotEmpty()) {
			this.infoItems.add(InfoItem().apply {
				title = (getString(string.surcharge_each_month))
				// The day count is shown as is, while the two amounts below are passed through
				// toPersianDigits.
				subtitle = (partyInvoice[0].dayPenaltyCounts.toString())
				viewType = 1
				subtitleMaxLines = 4
				subtitleColor = ir.mimelin.android.R.color.md_grey_800
			})

			this.infoItems.add(InfoItem().apply {
				title = (getString(string.surcharge_each_month_2))
				partyInvoice.let { subtitle = toPersianDigits((it[0].penaltyPerDayToman.toString())) }
				viewType = 1
				subtitleMaxLines = 4
				subtitleColor = ir.mimelin.android.R.color.md_grey_800
			})

			this.infoItems.add(InfoItem().apply {
				title = (getString(string.surcharge_possible))
				partyInvoice.let { subtitle = toPersianDigits((it[0].totalPenaltyToman.toString())) }
				viewType = 1
				subtitleMaxLines = 4
				subtitleColor = ir.mimelin.android.R.color.md_grey_800
			})
		}

		// Saved so that a recreated view's initViews can rebuild the list without a new quote.
		this.insuranceInfo?.getPartyInvoice()?.clear()
		this.insuranceInfo?.getPartyInvoice()?.addAll(partyInvoice)

		refreshFilters()
	}

	/**
	 * Expects a non-empty list, because index 0 becomes the default; it does not rerun
	 * refreshFilters, so the new default applies at the next filter pass.
	 */
	override fun showDurations(validityDuration: ArrayList<InsuranceValidityDuration>) {
		this.mValidityDuration.clear()
		this.mValidityDuration.addAll(validityDuration)
		// Added to insuranceInfo's list without clearing it first.
		this.insuranceInfo?.getValidityDuration()?.addAll(validityDuration)
		this.currentValidity = this.mValidityDuration[0]
		this.fvValidityDuration.setValues(string.valid_from, this.currentValidity.duration, drawable.icon_arrow_down)
	}

	/**
	 * Same pattern as showDurations, for covers, and it also reveals the header; it expects a
	 * non-empty list.
	 */
	override fun showCovers(thirdPartyCover: ArrayList<ThirdPartyCover>) {
		this.mThirdPartyCover.clear()
		this.mThirdPartyCover.addAll(thirdPartyCover)
		this.insuranceInfo?.getThirdPartyCover()?.addAll(thirdPartyCover)
		this.currentCover = mThirdPartyCover[0]
		this.mHeaderContainer.show()
		this.vShadow.show()
		fvThirdCover.setValues(string.cover, String.format(getString(string.credit_value), PriceFormatter.format(this.currentCover.coverToman)), drawable.icon_sort)
	}

	override fun showQuoteRequest(partyInquiry: ThirdpartyInquiry) {
		this.insuranceInfo?.inquiry = partyInquiry
	}

	/**
	 * position indexes the adapter's current filtered and sorted list, so it matches the row
	 * tapped; the price id comes from the selectedPrice set by refreshFilters.
	 */
	override fun onFullPaymentSelected(position: Int) {
		val selectedInvoice = adapter!!.getItems()[position] as ThirdpartyInsuranceInvoice
		this.insuranceInfo?.priceId = selectedInvoice.selectedPrice?.id
		this.insuranceInfo?.isInstallment = false
		this.insuranceInfo?.selectedPartyInsuranceInvoice = selectedInvoice

		// When the host is not a VehicleActivity no navigation happens, though insuranceInfo has
		// already been updated.
		val activity = (getBaseActivity() as? VehicleActivity)
		activity?.navigateToThirdPartyStep4()
	}

	/**
	 * Same as onFullPaymentSelected except that isInstallment is set to true.
	 */
	override fun onInstallmentSelected(position: Int) {
		val selectedInvoice = adapter!!.getItems()[position] as ThirdpartyInsuranceInvoice
		this.insuranceInfo?.priceId = selectedInvoice.selectedPrice?.id
		this.insuranceInfo?.isInstallment = true
		this.insuranceInfo?.selectedPartyInsuranceInvoice = selectedInvoice

		val activity = (getBaseActivity() as? VehicleActivity)
		activity?.navigateToThirdPartyStep4()

	}

	/**
	 * Answer from either SelectItemBottomSheet; position indexes the same list that was given to
	 * that sheet through setItems.
	 */
	override fun onItemClick(position: Int, requestType: Int) {
		if (requestType == thirdCoverRequest) {
			val item = mThirdPartyCover[position]
			this.selectedCover = item
			this.currentCover = item
			this.fvThirdCover.setValue(item.itemTitle())
			// Only the cover argument is passed; validity falls back to currentValidity, the last
			// duration chosen.
			refreshFilters(cover = this.selectedCover)

		} else if (requestType == validityRequest) {
			val item = this.mValidityDuration[position]
			this.selectedValidity = item
			this.currentValidity = item
			this.fvValidityDuration.setValue(item.duration)
			refreshFilters(validity = this.selectedValidity)
		}
	}

	/**
	 * Builds the overlaid header: a row of two filter views, the penalty button, and a shadow
	 * strip; the header starts GONE until covers are known.
	 */
	private fun buildHeader(frameLayout: FrameLayout) {
		val container = LinearLayout(context).apply {
			orientation = LinearLayout.VERTICAL
			visibility = View.GONE
			setBackgroundColor(ResourceUtils.getColor(context, color.md_grey_white))
		}

		val horizontalLayout = LinearLayout(container.context).apply {
			orientation = LinearLayout.HORIZONTAL
			setBackgroundColor(ResourceUtils.getColor(context, color.md_grey_white))
			this.gravity = Gravity.RIGHT

			this@VehiclePartyResultFragment.fvThirdCover = FilterItemView(context).apply {
				setOnClickListener { onCoverSelected() }
			}

			this@VehiclePartyResultFragment.fvValidityDuration = FilterItemView(context).apply {
				setOnClickListener { onValiditySelected() }
			}

			// Width 0 with weight 1 gives each filter half the row; validity is added before
			// cover.
			addView(this@VehiclePartyResultFragment.fvValidityDuration, LayoutHelper.createLinear(0, LayoutHelper.matchParent()).apply { weight = 1F })
			addView(this@VehiclePartyResultFragment.fvThirdCover, LayoutHelper.createLinear(0, LayoutHelper.matchParent()).apply { weight = 1F })
		}

		this.filterRow = horizontalLayout

		container.addView(horizontalLayout, LayoutHelper.createLinear(LayoutHelper.matchParent(), 52))

		// Hidden until showInvoices finds a penalty to show.
		this.pvPenaltyAttention = RightIconButton(container.context).apply {
			hide()
			setValues(drawable.icon_info_outline, getString(string.see_penalty), color.md_grey_800, color.md_grey_800)
		}

		container.addView(this@VehiclePartyResultFragment.pvPenaltyAttention, LayoutHelper.createLinear(LayoutHelper.matchParent(), LayoutHelper.wrapContent()).apply { this.rightMargin = ResourceUtils.dpToPx(24) })

		this.vShadow = View(container.context).apply {
			visibility = View.GONE
			this.setBackgroundResource(drawable.elevation_shadow_down)
		}

		container.addView(this@VehiclePartyResultFragment.vShadow, LayoutHelper.createFrame(LayoutHelper.matchParent(), 3F).apply {
			this.gravity = Gravity.TOP
			this.topMargin = ResourceUtils.dpToPx(16)
		})

		// Kept so createContentView can bring it to front and the cover handlers can show it.
		this.mHeaderContainer = container
		frameLayout.addView(container, LayoutHelper.createFrame(LayoutHelper.matchParent(), LayoutHelper.wrapContent(), Gravity.TOP))
	}

	/**
	 * Opens the duration sheet with selectedValidity marked; a tap returns to onItemClick with
	 * validityRequest.
	 */
	private fun onValiditySelected() {
		val validityDialog = SelectItemBottomSheet(activity!!, validityRequest, false)
		validityDialog.setTitle(getString(string.select_validity_duration))
		validityDialog.setSelectedId(selectedValidity.durationId)
		validityDialog.setOnItemClickListener(this)
		validityDialog.setItems(this.mValidityDuration)
		validityDialog.show()
	}

	/**
	 * Opens the cover sheet with selectedCover's id marked; a tap returns to onItemClick with
	 * thirdCoverRequest.
	 */
	private fun onCoverSelected() {
		val validityDialog = SelectItemBottomSheet(activity!!, thirdCoverRequest, false)
		validityDialog.setTitle(getString(string.select_third_cover))
		validityDialog.setSelectedId(selectedCover.id)
		validityDialog.setOnItemClickListener(this)
		validityDialog.setItems(this.mThirdPartyCover)
		validityDialog.show()
	}
}
