/*
 * Builds a home screen with a banner carousel above a vertical stack of service rows, where each
 * row holds tiles that open other activities. initViews creates the carousel and the six rows in
 * code, wires each row's clicks by itemId, and only then asks the presenter to load content. The
 * presenter answers through the HomeView callbacks: they replace the stored banner markups, build
 * the three special top-up requests and fill the charity row. A banner click branches on its
 * position modulo 5. It either shows a MarkupBottomSheet with the matching markups or runs that
 * banner's action directly, passing one of the special requests to the presenter. handleRequest
 * packs a request into an intent's extras. The auto-scroll runnable is posted on resume, removed
 * on pause and re-armed on every page selection.
 */
package app.home.view

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import androidx.viewpager2.widget.CompositePageTransformer
import androidx.viewpager2.widget.MarginPageTransformer
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.useful.MarkupBottomSheet
import ir.mimelin.android.ui.useful.EvratoRow
import ir.mimelin.android.ui.evrato.bill.BillActivity
import ir.mimelin.android.ui.evrato.cards.CardsListActivity
import ir.mimelin.android.ui.evrato.charity.view.CharityActivity
import ir.mimelin.android.ui.evrato.flight.FlightActivity
import ir.mimelin.android.ui.evrato.flight.esterdad.EsterdadActivity
import ir.mimelin.android.ui.evrato.insurance.disasters.DisastersActivity
import ir.mimelin.android.ui.evrato.insurance.healthy.HealthyActivity
import ir.mimelin.android.ui.evrato.insurance.vehicle.VehicleActivity
import ir.mimelin.android.ui.evrato.moneytransfer.view.MoneyTransferActivity
import ir.mimelin.android.ui.vitrin.phone.MobileNetAndChargeActivity
import app.model.charity.CharityType
import app.model.card.CardListResponse.Markup
import app.model.transaction.TransactionRequest
import app.enums.Operator
import app.home.presenter.impl.HomePresenter
import app.ui.base.BaseFragment
import app.ui.common.model.InfoHeader
import ir.mimelin.android.ui.dialog.model.InfoItem
import ir.mimelin.android.ui.services.model.ServiceItem
import ir.mimelin.android.utils.Logger
import app.utils.ScreenSize
import ir.mimelin.android.utils.ResourceUtils.dpToPx
import ir.mimelin.android.utils.getColorCompat
import app.utils.getScreenSize
import kotlinx.android.synthetic.main.fragment_evrato.*
import org.jetbrains.anko.support.v4.intentFor
import org.jetbrains.anko.windowManager
import javax.inject.Inject

class ProductsFragment : BaseFragment(), HomeView {
    /**
     * Scoped to the activity rather than the fragment, so other fragments of the same activity get
     * the same instance. Assigned in onCreate; showCharityTypes checks isInitialized before using
     * it.
     */
    lateinit var mViewModel: HomeViewModel

    @Inject
    lateinit var mPresenter: HomePresenter<HomeView>

    /**
     * All six rows are created and added in initViews. showCharityTypes reaches mInsuranceRow and
     * mCharityRow directly, so it must not run before initViews has assigned them.
     */
    lateinit var mChargeAndInternetPackageRow: EvratoRow
    lateinit var mPayingBillsRow: EvratoRow
    lateinit var mMoneyTransferRow: EvratoRow
    lateinit var mPassengerTicketRow: EvratoRow
    lateinit var mInsuranceRow: EvratoRow
    lateinit var mCharityRow: EvratoRow
    /**
     * Set in initViews. Every later use dereferences it with !!, so setupCarousel, setupViewPager
     * and the auto-scroll runnable depend on initViews having found the view first.
     */
    private var viewPager: ViewPager2? = null

    // when true the flight ticket item opens the flight screen
    private var isDarkTheme = true

    /**
     * Filled by showUserName with exactly three requests. Carousel slot 0 reads index 0, slot 4
     * reads index 1 and slot 2 reads index 2, so those slots rely on showUserName having run
     * before a banner is tapped.
     */
    private var mSpecialList = ArrayList<TransactionRequest>()
    /**
     * Markups for carousel slot 2 (credit guide). When empty, the slot skips the bottom sheet and
     * calls the presenter directly.
     */
    private var mCreditGuideList = ArrayList<Markup>()
    /**
     * Markups for carousel slot 1. When empty, tapping that slot does nothing.
     */
    private var mWelcomeList = ArrayList<Markup>()
    /**
     * Replaced by showFavoriteTransactionsGuide.
     */
    private var mReservedMarkup = ArrayList<Markup>()
    /**
     * Markups for carousel slot 3. When empty, the slot opens BillActivity directly.
     */
    private var mBillHelpList = ArrayList<Markup>()
    /**
     * Markups for carousel slot 4, whose action uses mSpecialList[1].
     */
    private var mSpecialBuyListB = ArrayList<Markup>()
    /**
     * Markups for carousel slot 0, whose action uses mSpecialList[0].
     */
    private var mSpecialBuyList = ArrayList<Markup>()

    /**
     * Clearing before addAll makes a repeated delivery replace the list instead of appending to
     * it. An empty argument leaves carousel slot 3 with no bottom sheet.
     */
    override fun showBillboardSlider(markups: ArrayList<Markup>) {
        mBillHelpList.clear()
        mBillHelpList.addAll(markups)
    }

    override fun initViews(view: View) {

        Logger.log("ProductsFragment , setUp")

        // Must be found before setupCarousel, which dereferences viewPager with !!.
        viewPager = view.findViewById(R.id.viewPager)

        // The five banner items are built from bundled drawables, then handed to the adapter along
        // with the padding and click routing.
        setupCarousel(buildImageUris())

        // llEvratoContainer comes from the fragment_evrato layout inflated in onCreateView. Rows
        // show in the order they are added to it.
        val mParent = llEvratoContainer
        val mParentContext = mParent.context


        mChargeAndInternetPackageRow = EvratoRow(mParentContext).apply {
            setIcon(R.drawable.ic_call_case)
            setTitle(getString(R.string.charge_and_internet_package))
            setTitleColor(R.color.colorChargeAndPackage)

            // The itemId values are what this row's click listener switches on, so changing an id
            // means changing the matching branch below. The list order only sets the display
            // order.
            val serviceList = arrayListOf<ServiceItem>()
            serviceList.add(
                    ServiceItem(
                            itemId = 0,
                            backgroundColor = context.getColorCompat(R.color.colorChargeAndPackage),
                            textColor = R.color.colorChargeAndPackage,
                            image = R.drawable.ic_charge,
                            imageColor = context.getColorCompat(R.color.colorBackground),
                            title = getString(R.string.charge)
                    )
            )
            serviceList.add(
                    ServiceItem(
                            itemId = 1,
                            backgroundColor = context.getColorCompat(R.color.colorChargeAndPackage),
                            textColor = R.color.colorChargeAndPackage,
                            image = R.drawable.ic_internet_package,
                            imageColor = context.getColorCompat(R.color.colorBackground),
                            title = getString(R.string.internet_package)
                    )
            )
            serviceList.add(
                    ServiceItem(
                            itemId = 2,
                            backgroundColor = context.getColorCompat(R.color.colorChargeAndPackage),
                            textColor = R.color.colorChargeAndPackage,
                            image = R.drawable.ic_card_status,
                            imageColor = context.getColorCompat(R.color.colorBackground),
                            title = getString(R.string.card_status)
                    )
            )
            setRecyclerItems(serviceList)
        }

        // Left, top and right margins are 16 dp but there is no bottom margin, so the next row's
        // top margin alone gives the 16 dp gap between rows.
        mParent.addView(mChargeAndInternetPackageRow, LinearLayout.LayoutParams(
                MATCH_PARENT, WRAP_CONTENT
        ).apply {
            leftMargin = dpToPx(16)
            topMargin = dpToPx(16)
            rightMargin = dpToPx(16)
        })

        val payingBillsRowContext = mParent.context

        mPayingBillsRow = EvratoRow(payingBillsRowContext).apply {
            setIcon(R.drawable.ic_recept)
            setTitle(getString(R.string.paying_bills))
            setTitleColor(R.color.colorPayingBills)

            val serviceList = arrayListOf<ServiceItem>()
            serviceList.add(
                    ServiceItem(
                            itemId = 3,
                            backgroundColor = context.getColorCompat(R.color.colorPayingBills),
                            textColor = R.color.colorPayingBills,
                            image = R.drawable.ic_light_bulb,
                            imageColor = context.getColorCompat(R.color.colorBackground),
                            title = getString(R.string.electricity_bill)
                    )
            )
            serviceList.add(
                    ServiceItem(
                            itemId = 4,
                            backgroundColor = context.getColorCompat(R.color.colorPayingBills),
                            textColor = R.color.colorPayingBills,
                            image = R.drawable.ic_water_drop,
                            imageColor = context.getColorCompat(R.color.colorBackground),
                            title = getString(R.string.water_bills)
                    )
            )
            serviceList.add(
                    ServiceItem(
                            itemId = 5,
                            backgroundColor = context.getColorCompat(R.color.colorPayingBills),
                            textColor = R.color.colorPayingBills,
                            image = R.drawable.ic_rent,
                            imageColor = context.getColorCompat(R.color.colorBackground),
                            title = getString(R.string.rent_bills)
                    )
            )
            setRecyclerItems(serviceList)
        }

        mParent.addView(mPayingBillsRow, LinearLayout.LayoutParams(
                MATCH_PARENT, WRAP_CONTENT
        ).apply {
            leftMargin = dpToPx(16)
            topMargin = dpToPx(16)
            rightMargin = dpToPx(16)
        })
        val moneyTransferRowContext = mParent.context
        mMoneyTransferRow = EvratoRow(moneyTransferRowContext).apply {
            setIcon(R.drawable.ic_file_transfer)
            setTitle(getString(R.string.money_transfer))
            setTitleColor(R.color.colorMoneyTransfer)

            val serviceList = arrayListOf<ServiceItem>()
            serviceList.add(
                    ServiceItem(
                            itemId = 6,
                            backgroundColor = context.getColorCompat(R.color.colorMoneyTransfer),
                            textColor = R.color.colorMoneyTransfer,
                            image = R.drawable.ic_transfer__,
                            imageColor = context.getColorCompat(R.color.colorBackground),
                            title = getString(R.string.transfer_long)
                    )
            )
            // Added in the order 6, 8, 7, so the display order differs from the id order. The
            // click handler matches on itemId, so the tiles still open the right screens.
            serviceList.add(
                    ServiceItem(
                            itemId = 8,
                            backgroundColor = context.getColorCompat(R.color.colorMoneyTransfer),
                            textColor = R.color.colorMoneyTransfer,
                            image = R.drawable.ic_star,
                            imageColor = context.getColorCompat(R.color.colorBackground),
                            title = getString(R.string.favorite_transactions)
                    )
            )
            serviceList.add(
                    ServiceItem(
                            itemId = 7,
                            backgroundColor = context.getColorCompat(R.color.colorMoneyTransfer),
                            textColor = R.color.colorMoneyTransfer,
                            image = R.drawable.ic_recept_sub,
                            imageColor = context.getColorCompat(R.color.colorBackground),
                            title = getString(R.string.use_shaba)
                    )
            )
            setRecyclerItems(serviceList)
        }

        mParent.addView(mMoneyTransferRow, LinearLayout.LayoutParams(
                MATCH_PARENT, WRAP_CONTENT
        ).apply {
            leftMargin = dpToPx(16)
            topMargin = dpToPx(16)
            rightMargin = dpToPx(16)
        })
        val moneyPassengerTicketRowContext = mParent.context
        mPassengerTicketRow = EvratoRow(moneyPassengerTicketRowContext).apply {
            setIcon(R.drawable.ic_airplane__)
            setTitle(getString(R.string.passenger_airline_ticket))
            setTitleColor(R.color.colorAirlineAndHotelReservations)

            val serviceList = arrayListOf<ServiceItem>()
            // The colour follows isDarkTheme. When it is true, the tile uses the normal colour.
            serviceList.add(
                    ServiceItem(
                            itemId = 9,
                            backgroundColor = if (isDarkTheme) context.getColorCompat(R.color.colorAirlineAndHotelReservations) else context.getColorCompat(R.color.colorAirlineAndHotelReservationsGold),
                            textColor = if (isDarkTheme) R.color.colorAirlineAndHotelReservations else R.color.colorAirlineAndHotelReservationsGold,
                            image = R.drawable.ic_airplane,
                            imageColor = context.getColorCompat(R.color.colorBackground),
                            title = getString(R.string.passenger_host_ticket),
                            isEnable = true
                    )
            )
            // Unlike item 9, this tile is always gold, and its click branch always shows
            // coming_soon.
            serviceList.add(
                    ServiceItem(
                            itemId = 11,
                            backgroundColor = context.getColorCompat(R.color.colorAirlineAndHotelReservationsGold),
                            textColor = R.color.colorAirlineAndHotelReservationsGold,
                            image = R.drawable.ic_home,
                            imageColor = context.getColorCompat(R.color.colorBackground),
                            title = getString(R.string.hotel_and_tour_reservation),
                            isEnable = true
                    )
            )
            serviceList.add(
                    ServiceItem(
                            itemId = 10,
                            backgroundColor = context.getColorCompat(R.color.colorAirlineAndHotelReservations),
                            textColor = R.color.colorAirlineAndHotelReservations,
                            image = R.drawable.ic_ox,
                            imageColor = context.getColorCompat(R.color.colorBackground),
                            title = getString(R.string.esterdad_system)
                    )
            )
            setRecyclerItems(serviceList)
        }


        mParent.addView(mPassengerTicketRow, LinearLayout.LayoutParams(
                MATCH_PARENT, WRAP_CONTENT
        ).apply {
            leftMargin = dpToPx(16)
            topMargin = dpToPx(16)
            rightMargin = dpToPx(16)
        })
        val insuranceRowContext = mParent.context

        mInsuranceRow = EvratoRow(insuranceRowContext).apply {
            setIcon(R.drawable.ic_auto_service)
            setTitle(getString(R.string.insurance))
            setTitleColor(R.color.colorAutomobileInsurance)

            val serviceList = arrayListOf<ServiceItem>()
            serviceList.add(
                    ServiceItem(
                            itemId = 12,
                            backgroundColor = context.getColorCompat(R.color.colorAutomobileInsurance),
                            textColor = R.color.colorAutomobileInsurance,
                            image = R.drawable.ic_material,
                            imageColor = context.getColorCompat(R.color.colorBackground),
                            title = getString(R.string.automotive)
                    )
            )
            serviceList.add(
                    ServiceItem(
                            itemId = 13,
                            backgroundColor = context.getColorCompat(R.color.colorAutomobileInsurance),
                            textColor = R.color.colorAutomobileInsurance,
                            image = R.drawable.ic_heart,
                            imageColor = context.getColorCompat(R.color.colorBackground),
                            title = getString(R.string.medical),
                            isEnable = true
                    )
            )
            serviceList.add(
                    ServiceItem(
                            itemId = 14,
                            backgroundColor = context.getColorCompat(R.color.colorAutomobileInsurance),
                            textColor = R.color.colorAutomobileInsurance,
                            image = R.drawable.ic_house_insurance,
                            imageColor = context.getColorCompat(R.color.colorBackground),
                            title = getString(R.string.agriculture_fire_salary),
                            isEnable = true
                    )
            )
            setRecyclerItems(serviceList)
        }
        // As the last visible row, insurance carries a 16 dp bottom margin. showCharityTypes
        // resets it to 0 once the charity row becomes visible below it.
        mParent.addView(mInsuranceRow, LinearLayout.LayoutParams(
                MATCH_PARENT, WRAP_CONTENT
        ).apply {
            leftMargin = dpToPx(16)
            topMargin = dpToPx(16)
            rightMargin = dpToPx(16)
            bottomMargin = dpToPx(16)
        })
        val charityRowContext = mParent.context

        mCharityRow = EvratoRow(charityRowContext).apply {
            setIcon(R.drawable.ic_wallet)
            setTitle(getString(R.string.charity))
            setTitleColor(R.color.colorCharity)

            // Starts hidden and without items. It becomes visible only when showCharityTypes
            // receives a non-empty list.
            visibility = View.GONE
        }
        mParent.addView(mCharityRow, LinearLayout.LayoutParams(
                MATCH_PARENT, WRAP_CONTENT
        ).apply {
            leftMargin = dpToPx(16)
            topMargin = dpToPx(16)
            rightMargin = dpToPx(16)
            bottomMargin = dpToPx(16)
        })


        // handle clicks

        mChargeAndInternetPackageRow.setOnItemClickListener {
            // The intent is created before the id is checked, so the activity is started for any
            // itemId. An id outside 0..2 gets no extras.
            val mIntent = Intent(activity, MobileNetAndChargeActivity::class.java)

            // Tile 0 maps to position 2, tile 1 to position 1 and tile 2 to position 0. Each
            // branch also sets its own title text.
            when (it.itemId) {
                0 -> {
                    mIntent.putExtra("param_position", 2)
                    mIntent.putExtra("param_title", getString(R.string.buy_charge))

                }
                1 -> {
                    mIntent.putExtra("param_position", 1)
                    mIntent.putExtra("param_title", getString(R.string.charge))
                }
                2 -> {
                    mIntent.putExtra("param_position", 0)
                    mIntent.putExtra("param_title", getString(R.string.internet_package))
                }
            }

            startActivity(mIntent)
        }

        mPayingBillsRow.setOnItemClickListener {
            // The position extra is 5 minus the itemId. For example, the electricity tile (id 3)
            // opens BillActivity at position 2, the same screen carousel slot 3 opens.
            when (it.itemId) {
                3 -> {
                    startActivity(intentFor<BillActivity>().putExtra("param_position", 2))
                }
                4 -> {
                    startActivity(intentFor<BillActivity>().putExtra("param_position", 1))
                }
                5 -> {
                    startActivity(intentFor<BillActivity>().putExtra("param_position", 0))
                }
            }
        }

        mMoneyTransferRow.setOnItemClickListener {
            when (it.itemId) {
                6 -> {
                    startActivity(intentFor<MoneyTransferActivity>())
                }
                7 -> {
                    // Here param_title carries a string resource id as an Int. The charge row
                    // instead puts resolved text under the same key.
                    startActivity(intentFor<CardsListActivity>().putExtra("param_title", R.string.transfer_to_sheba))
                }
                8 -> {
                    startActivity(intentFor<CardsListActivity>().putExtra("param_title", R.string.favorite_cards))
                }
            }
        }

        mPassengerTicketRow.setOnItemClickListener {
            when (it.itemId) {
                9 -> {
                    // isDarkTheme is the only condition here. With it true, the flight screen
                    // opens with page action 2; otherwise runAction shows coming_soon.
                    if (isDarkTheme) {
                        startActivity(intentFor<FlightActivity>().putExtra("extra_page_action", 2))
                    } else {
                        runAction(R.string.coming_soon)
                    }
                }
                10 -> {
                    startActivity(intentFor<EsterdadActivity>())
                }
                11 -> {
                    runAction(R.string.coming_soon)
                }
            }
        }

        mInsuranceRow.setOnItemClickListener {
            when (it.itemId) {
                12 -> {
                    startActivity(intentFor<VehicleActivity>())
                }
                13 -> {
                    // Anko's intentFor adds the pair as an extra, which gives the same result as
                    // putExtra("extra_page_action", 1).
                    startActivity(intentFor<HealthyActivity>("extra_page_action" to 1))
                }
                14 -> startActivity(intentFor<DisastersActivity>())
            }
        }

        mCharityRow.setOnItemClickListener {
            // Every charity tile shares itemId 15, so the handler ignores the id. It forwards the
            // tapped tile's title and key, which showCharityTypes copied from the CharityType.
            startActivity(intentFor<CharityActivity>()
                    .putExtra("param_title", it.title)
                    .putExtra("param_key", it.key)
            )
        }
        // Called last so that every row exists before presenter callbacks such as showCharityTypes
        // touch mInsuranceRow and mCharityRow.
        mPresenter.loadContent()
    }

    /**
     * Rebuilds mSpecialList from scratch with three top-up requests, all marked isDirect. Clearing
     * first keeps the list at exactly three entries, which the carousel's index 0, 1 and 2 lookups
     * depend on.
     */
    override fun showUserName(phoneNumber: String) {

        Logger.log("ProductsFragment , setListOfSpecialRequest")

        mSpecialList.clear()

        Operator.fromPhoneNumber(phoneNumber)
        mSpecialList.add(
                MobileTopUpTransactionRequest().apply {
                    // Index 0, used by carousel slot 0: a normal-type request of 500000 rial with
                    // the charge theme.
                    type = Operator.ChargeType.NORMAL.value
                    priceRial = "500000"
                    isDirect = true
                    themeId = R.style.AppTheme_Charge
                }
        )
        mSpecialList.add(
                MobileTopUpTransactionRequest().apply {
                    // Index 1, used by carousel slot 4: the same type at 1000000 rial with the
                    // internet theme.
                    type = Operator.ChargeType.NORMAL.value
                    isDirect = true
                    priceRial = "1000000"
                    themeId = R.style.AppTheme_Internet
                }
        )
        mSpecialList.add(
                MobileTopUpTransactionRequest().apply {
                    // Index 2, used by carousel slot 2. No type is set on it, and its theme is the
                    // electricity bill style.
                    isDirect = true
                    priceRial = "50000"
                    themeId = R.style.AppTheme_Bill_Electricity
                }
        )
    }

    /**
     * Configures paging on a ViewPager2 whose adapter is already set. setupCarousel calls it right
     * after assigning the adapter and initial item.
     */
    fun setupViewPager() {
        viewPager!!.apply {

            // increase retained views
            clipToPadding = false
            // Together with clipToPadding, this lets the neighbouring pages draw inside the
            // horizontal padding that setupCarousel applies, so they peek in at both sides.
            clipChildren = false
            // Keeps three pages on each side laid out, so the peeking neighbours are already
            // rendered while scrolling.
            offscreenPageLimit = 3
            // A ViewPager2's single child is its internal RecyclerView. Setting overscroll there
            // removes the edge glow at both ends.
            val child = getChildAt(0)
            child.overScrollMode = View.OVER_SCROLL_NEVER
            // add transformer
            val transformer = CompositePageTransformer().apply {
                // Adds a 10 dp gap between adjacent pages on top of the padding.
                addTransformer(MarginPageTransformer(dpToPx(10)))
            }
            setPageTransformer(transformer)

            // auto scroll
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // Removing before posting keeps at most one pending auto-scroll. Each
                    // selection, whether by swipe or by the runnable itself, restarts the 3-second
                    // wait instead of stacking timers.
                    this@ProductsFragment.handler.removeCallbacks(autoScrollRunnable)
                    this@ProductsFragment.handler.postDelayed(autoScrollRunnable, 3000)
                }
            })
        }
    }

    fun buildImageUris(): ArrayList<SliderItem> {
        val imageUris = ArrayList<SliderItem>()
        val imageUri1 = SliderItem(
                Uri.parse("android.resource://" +
                        context?.resources?.let { it.getResourcePackageName(R.drawable._1) + '/' + it.getResourceTypeName(R.drawable._1) + '/' + it.getResourceEntryName(R.drawable._1) }).toString())
        val imageUri2 = SliderItem(
                Uri.parse("android.resource://" +
                        context?.resources?.let { it.getResourcePackageName(R.drawable._2) + '/' + it.getResourceTypeName(R.drawable._2) + '/' + it.getResourceEntryName(R.drawable._2) }).toString())
        val imageUri3 = SliderItem(
                Uri.parse("android.resource://" +
                        context?.resources?.let { it.getResourcePackageName(R.drawable._3) + '/' + it.getResourceTypeName(R.drawable._3) + '/' + it.getResourceEntryName(R.drawable._3) }).toString())
        val imageUri4 = SliderItem(
                Uri.parse("android.resource://" +
                        context?.resources?.let { it.getResourcePackageName(R.drawable._4) + '/' + it.getResourceTypeName(R.drawable._4) + '/' + it.getResourceEntryName(R.drawable._4) }).toString())
        val imageUri5 = SliderItem(
                Uri.parse("android.resource://" +
                        context?.resources?.let { it.getResourcePackageName(R.drawable._5) + '/' + it.getResourceTypeName(R.drawable._5) + '/' + it.getResourceEntryName(R.drawable._5) }).toString())
        // The add order, not the drawable numbering, sets the list order the adapter receives.
        // That order is the sequence the position-modulo-5 click branches are matched against.
        imageUris.add(imageUri2)
        imageUris.add(imageUri5)
        imageUris.add(imageUri4)
        imageUris.add(imageUri3)
        imageUris.add(imageUri1)
        return imageUris
    }

    /**
     * Advances the pager by one page. The page change fires onPageSelected, which posts this
     * runnable again, so the loop continues as long as pages keep changing.
     */
    val autoScrollRunnable = object : Runnable {
        override fun run() {
            viewPager!!.currentItem = viewPager!!.currentItem + 1
        }
    }
    /**
     * Shared by the page callback, onResume and onPause, so removeCallbacks in any of them cancels
     * the one pending auto-scroll.
     */
    private val handler = Handler()

    /**
     * Replaces the markups for carousel slot 2.
     */
    override fun showAddCreditBanner(markups: ArrayList<Markup>) {
        mCreditGuideList.clear()
        mCreditGuideList.addAll(markups)
    }

    /**
     * The order of steps matters. The adapter must be set before currentItem and before the
     * callback is registered, and the side padding is chosen from the screen size class and width.
     */
    fun setupCarousel(list: ArrayList<SliderItem>) {

        val displayMetrics = DisplayMetrics()
        // Width in physical pixels, because setPadding takes pixels.
        requireContext().windowManager.defaultDisplay.getMetrics(displayMetrics)
        val screenWidth: Int = displayMetrics.widthPixels

        val adapter = SliderAdapter(list, null, viewPager!!)
        viewPager!!.adapter = adapter
        // Starts on the second item instead of the first.
        viewPager!!.currentItem = 1
        setupViewPager()

        when (getScreenSize(requireContext())) {
            ScreenSize.LARGE -> {
                // The math multiplies before dividing, so the integer percentage keeps its
                // precision. For a 1080 px wide screen, LARGE pads 162 px on each side. XLARGE
                // pads 45% of the width in all, 243 px on each side, leaving 594 px for the
                // centred page. Other sizes pad 64 px (64.8 truncated).
                viewPager!!.setPadding(screenWidth * 15 / 100, 0, screenWidth * 15 / 100, 0)
            }
            ScreenSize.XLARGE -> {
                viewPager!!.setPadding(screenWidth * 45 / 200, 0, screenWidth * 45 / 200, 0)
            }
            else -> {
                viewPager!!.setPadding(screenWidth * 6 / 100, 0, screenWidth * 6 / 100, 0)
            }
        }

        adapter.setOnItemClickListener(object : SliderAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {

                // the slider repeats its five banners
                when (position % 5) {
                    // Slot 0 offers the 500000 rial request. With markups present, the presenter
                    // call waits for the sheet's button; with none, it runs at once.
                    0 -> {
                        if (mSpecialBuyList.isNotEmpty()) {
                            MarkupBottomSheet(activity!!).also { bottomSheet ->
                                bottomSheet.setTitle(getString(R.string.special_buy))
                                bottomSheet.setButtonTitle(getString(R.string.continuation))
                                bottomSheet.setItems(mSpecialBuyList)
                                bottomSheet.setListener {
                                    // showUserName only ever adds MobileTopUpTransactionRequest
                                    // entries, so this check passes whenever the list has been
                                    // filled.
                                    if (mSpecialList[0] is MobileTopUpTransactionRequest) {
                                        mPresenter.onSpecialClick(mSpecialList[0],
                                                intentFor<MobileNetAndChargeActivity>(),
                                                R.string.special_offer
                                        )
                                    }
                                }
                                bottomSheet.show()
                            }
                        } else {

                            if (mSpecialList[0] is MobileTopUpTransactionRequest) {
                                mPresenter.onSpecialClick(mSpecialList[0],
                                        intentFor<MobileNetAndChargeActivity>(),
                                        R.string.special_offer
                                )
                            }

                        }
                    }
                    1 -> {

                        if (mWelcomeList.isNotEmpty()) {
                            // Shows the welcome markups without a button listener. Nothing else
                            // happens for this slot.
                            MarkupBottomSheet(activity!!).also { bottomSheet ->
                                bottomSheet.setTitle(getString(R.string.welcome_to_haftadsi))
                                bottomSheet.setItems(mWelcomeList)
                                bottomSheet.show()
                            }
                        }
                    }
                    // Slot 2 uses the third special request. It passes no intent, so handleRequest
                    // starts nothing and the trailing lambda carries the action instead.
                    2 -> {

                        if (mCreditGuideList.isNotEmpty()) {

                            MarkupBottomSheet(activity!!).also { bottomSheet ->
                                bottomSheet.setTitle(getString(R.string.add_credit_guide))
                                bottomSheet.setButtonTitle(getString(R.string.continuation))
                                bottomSheet.setItems(mCreditGuideList)
                                bottomSheet.setListener {
                                    if (mSpecialList[2] is MobileTopUpTransactionRequest) {
                                        // No intent or title is passed here. handleRequest starts
                                        // an activity only when it gets an intent, and this lambda
                                        // switches MainActivity to the profile tab's credit page (0).
                                        mPresenter.onSpecialClick(mSpecialList[2], null, null) {
                                            (requireActivity() as MainActivity).selectTab(R.id.navigation_profile, 0)
                                        }
                                    }
                                }
                                bottomSheet.show()
                            }

                        } else {
                            if (mSpecialList[2] is MobileTopUpTransactionRequest) {
                                mPresenter.onSpecialClick(mSpecialList[2], null, null) {
                                    (requireActivity() as MainActivity).selectTab(R.id.navigation_profile, 0)
                                }
                            }

                        }
                    }
                    3 -> {

                        // Slot 3's bottom sheet button and the empty-list path both open
                        // BillActivity at position 2.
                        if (mBillHelpList.isNotEmpty()) {
                            MarkupBottomSheet(activity!!).also { bottomSheet ->
                                bottomSheet.setTitle(getString(R.string.bill_help))
                                bottomSheet.setItems(mBillHelpList)
                                bottomSheet.setListener {
                                    startActivity(intentFor<BillActivity>()
                                            .putExtra("param_position", 2))
                                }
                                bottomSheet.show()
                            }
                        } else {
                            startActivity(intentFor<BillActivity>()
                                    .putExtra("param_position", 2))

                        }
                    }
                    // Slot 4 mirrors slot 0 but uses mSpecialBuyListB and the 1000000 rial request
                    // at index 1.
                    4 -> {

                        if (mSpecialBuyListB.isNotEmpty()) {
                            MarkupBottomSheet(activity!!).also { bottomSheet ->
                                bottomSheet.setTitle(getString(R.string.special_buy))
                                bottomSheet.setButtonTitle(getString(R.string.continuation))
                                bottomSheet.setItems(mSpecialBuyListB)
                                bottomSheet.setListener {
                                    if (mSpecialList[1] is MobileTopUpTransactionRequest) {
                                        mPresenter.onSpecialClick(mSpecialList[1],
                                                intentFor<MobileNetAndChargeActivity>(),
                                                R.string.special_offer
                                        )
                                    }
                                }
                                bottomSheet.show()
                            }
                        } else {

                            if (mSpecialList[1] is MobileTopUpTransactionRequest) {
                                mPresenter.onSpecialClick(mSpecialList[1],
                                        intentFor<MobileNetAndChargeActivity>(),
                                        R.string.special_offer
                                )
                            }

                        }
                    }
                }
            }

        })
    }

    /**
     * Runs only while the fragment has an activity. It shares the charities with the view model
     * and shows the charity row when the list is non-empty. It then replaces that row's tiles with
     * one tile per charity.
     */
    override fun showCharityTypes(charities: ArrayList<CharityType>) {

        if (::mViewModel.isInitialized) mViewModel.setCharityTypes(charities)

        activity?.let { activity ->

            InfoHeader(
                    color = R.color.colorCharity,
                    image = R.drawable.ic_charity,
                    text = R.string.charity,
                    activity = intentFor<CharityActivity>(),
                    viewType = 7
            ).also { header ->
                charities.forEach { charity ->
                    header.items.add(
                            InfoItem(
                                    color = header.color,
                                    icon = charity.image,
                                    subtitle = charity.name,
                                    value = charity.title,
                                    viewType = 2,
                                    isChecked = false,
                                    title = charity.title,
                                    gift = charity.key
                            )
                    )
                }
            }

            // Dropping the insurance row's bottom margin to 0 leaves a single 16 dp gap, from the
            // charity row's top margin, instead of 32 dp between the two rows.
            if (charities.size > 0) {
                mInsuranceRow.layoutParams = LinearLayout.LayoutParams(
                        MATCH_PARENT, WRAP_CONTENT
                ).apply {
                    leftMargin = dpToPx(16)
                    topMargin = dpToPx(16)
                    rightMargin = dpToPx(16)
                    bottomMargin = dpToPx(0)
                }
                mCharityRow.visibility = View.VISIBLE
            }

            val serviceList = arrayListOf<ServiceItem>()


            // Each charity becomes one tile. The key is carried along so the click handler can
            // pass it to CharityActivity.
            charities.forEach {
                serviceList.add(
                        ServiceItem(
                                itemId = 15,
                                backgroundColor = context!!.getColorCompat(R.color.colorCharity),
                                textColor = R.color.colorCharity,
                                image = it.image,
                                imageColor = context!!.getColorCompat(R.color.colorBackground),
                                title = it.title,
                                key = it.key
                        )
                )

            }

            // An empty list gives the row no tiles, but a row made visible by an earlier call
            // stays visible.
            mCharityRow.setRecyclerItems(serviceList)
        }
    }

    /**
     * Replaces the markups for carousel slot 1.
     */
    override fun showWelcomeBanner(markups: ArrayList<Markup>) {
        mWelcomeList.clear()
        mWelcomeList.addAll(markups)
    }

    /**
     * Replaces the markups for carousel slot 4.
     */
    override fun showSpecialSell100(markups: ArrayList<Markup>) {
        mSpecialBuyListB.clear()
        mSpecialBuyListB.addAll(markups)
    }

    /**
     * Replaces the markups for carousel slot 0.
     */
    override fun showSpecialSell50(markups: ArrayList<Markup>) {
        mSpecialBuyList.clear()
        mSpecialBuyList.addAll(markups)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.log("ProductsFragment onCreate ")
        super.onCreate(savedInstanceState)
        // activity!! assumes the fragment is attached, which holds once onCreate runs. The view
        // model must exist before showCharityTypes can use it.
        mViewModel = ViewModelProviders.of(activity!!).get(HomeViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.log("ProductsFragment onCreateView ")
        // Passing false for attachToRoot lets the fragment manager add the inflated view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_evrato, container, false)
    }

    override fun onDestroyView() {
        Logger.log("ProductsFragment , onDestroyView")
        super.onDestroyView()

    }

    override fun onPause() {
        super.onPause()
        // Stops auto-scrolling while the fragment is not in the foreground. onResume posts the
        // runnable again.
        handler.removeCallbacks(autoScrollRunnable)
    }

    override fun onResume() {
        super.onResume()
        // Posts only the first scroll. Every later one is re-posted from onPageSelected.
        handler.postDelayed(autoScrollRunnable, 3000)
    }

    companion object {
        /**
         * Takes no arguments, so the fragment carries no bundle state.
         */
        fun newInstance(): ProductsFragment = ProductsFragment()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.log("ProductsFragment onViewCreated")
        // Attaches this fragment as the presenter's view before super.onViewCreated runs.
        // getBaseActivity may return null, in which case the activity is not given the presenter.
        mPresenter.attachView(this)
        getBaseActivity()?.setPresenter(mPresenter)

        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Replaces mReservedMarkup with the delivered markups.
     */
    override fun showFavoriteTransactionsGuide(markups: ArrayList<Markup>) {
        mReservedMarkup.clear()
        mReservedMarkup.addAll(markups)
    }

    override fun handleRequest(mRequest: TransactionRequest, intent: Intent?, title: Int?) {
        // Top-up requests map to position 2 when direct and 0 otherwise, and anything else maps to
        // -1. All three requests from showUserName are direct, so they arrive with param_position
        // 2.
        val mType = when (mRequest) {
            is MobileTopUpTransactionRequest -> if (mRequest.isDirect) 2 else 0
            else -> -1
        }


        // With a null intent this method does nothing. The credit banner path relies on that and
        // acts through its own lambda instead.
        intent?.let {
            it.putExtra("param_position", mType)
            // The whole request goes across as a JSON string, so the receiving activity has to
            // parse it back with a matching model.
            it.putExtra("param_request", Gson().toJson(mRequest))
            // Top-up requests carry their own theme, for example R.style.AppTheme_Internet for
            // index 1. Any other request falls back to AppTheme_Default.
            it.putExtra("param_theme", when (mRequest) {
                is MobileTopUpTransactionRequest -> mRequest.themeId
                else -> R.style.AppTheme_Default
            })
            if (title != null)
                // The title arrives as a string resource id and is resolved to text here, before
                // it is placed in the intent.
                it.putExtra("param_title", getString(title))
            startActivity(it)
        }
    }
}
