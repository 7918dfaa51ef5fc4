/*
 * Runs the flight booking flow in one activity that shows its pages as fragments in a single
 * container. It keeps a parallel stack of fragment class names so the back button can restore the
 * toolbar title and filter chip for the page that becomes visible. onCreate picks the first page
 * from an intent extra. Each open method starts the next page with the shared FlightInfo, sets a
 * title built from it and pushes the page's class name. onBackPressed2 pops that stack and reads
 * its new top. isOutbound and isReturn record which result page is showing; the filter chip is
 * added for result pages and removed for search and passenger pages.
 */
package ir.mimelin.android.ui.evrato.flight

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.Fragment
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.helper.HorizontalAnimator
import ir.mimelin.android.ui.base.view.BaseFragmentationActivity
import ir.mimelin.android.ui.useful.FilterItemView
import ir.mimelin.android.ui.evrato.flight.passengers.PassengersInformationFragment
import ir.mimelin.android.ui.evrato.flight.result.FlightResultFragment
import ir.mimelin.android.widget.CustomToolbar
import ir.mimelin.android.helper.LayoutHelper
import app.enums.TripType
import app.flight.model.FlightInfo
import app.flight.search.FlightSearchFragment
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ResourceUtils
import java.util.Stack
import javax.inject.Inject
import me.yokeyword.fragmentation.anim.FragmentAnimator

class FlightActivity : BaseFragmentationActivity(), HasSupportFragmentInjector {

    /**
     * Together with isReturn, marks whether the visible result page lists outbound or return
     * flights; both start false.
     */
    private var isOutbound: Boolean = false

    private var isReturn: Boolean = false

    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    private lateinit var mView: FlightView

    /**
     * Read once on first access; a missing intent or extra gives 0, which matches neither branch
     * in onCreate, so no root fragment is loaded.
     */
    private val pageActionLazy = lazy {
        intent?.extras?.getInt("extra_page_action") ?: 0
    }

    private val pageAction by pageActionLazy

    /**
     * Built on first use and then reused, so the same chip instance is added to and removed from
     * the toolbar parent each time.
     */
    private val filterViewLazy: Lazy<FilterItemView> = lazy { createFilterView() }

    private val filterView by filterViewLazy

    /**
     * Holds pages as Class.toString() strings, so every comparison in onBackPressed2 must use that
     * same form.
     */
    private val fragmentStack = Stack<String>()

    /**
     * The same FlightInfo reference is handed to every fragment created here and read back for
     * toolbar titles.
     */
    private val flightInfo = FlightInfo()

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector

    override fun onCreateFragmentAnimator(): FragmentAnimator = HorizontalAnimator()

    override fun getFragmentAnimator(): FragmentAnimator = HorizontalAnimator()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // setAppLanguage("fa") runs again after every configuration change, as well as in
        // onCreate.
        setAppLanguage("fa")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setAppLanguage("fa")
        mView = FlightView(this)
        setContentView(mView)
        setFragmentAnimator(HorizontalAnimator())

        // page action 2 opens the search page, 3 opens the results page
        when(pageAction){
            // Loads the root only when no fragment of that class is already present, so a second
            // root is not stacked on an existing one.
            2 -> if (findFragment(FlightSearchFragment::class.java) == null) {
                loadRootFragment(R.id.container,FlightSearchFragment.newInstance(flightInfo))
                setToolbarTitleAndIcon(R.string.flight_search_title)
                fragmentStack.push(FlightSearchFragment::class.java.toString())
            }
            3 -> {
                if (findFragment(FlightResultFragment::class.java) == null) {
                    loadRootFragment(R.id.container, FlightResultFragment.newInstance(flightInfo))
                    setToolbarTitleAndIcon(R.string.flight_result_title)
                    fragmentStack.push(FlightResultFragment::class.java.toString())
                }
            }
        }

        // The toolbar's action icon goes through the same back handling as the system back button.
        mView.mToolbar.setOnActionIconClickListener(object: CustomToolbar.ActionIconClickListener{
            override fun onActionClick() {
                onBackPressed2()
            }
        })


    }


    /**
     * Sets the flags to outbound, titles the toolbar origin to destination, using the round-trip
     * string for any trip type other than ONE_WAY, and adds the filter chip; a missing region
     * becomes an empty string in the title.
     */
    fun openFlightResultFragment() {
        startFragment(FlightResultFragment.newInstance(flightInfo))

        isOutbound = true
        isReturn = false
        val origin = flightInfo.origin?.region?: ""
        val destination = flightInfo.destination?.region?: ""
        val title = if (flightInfo.tripType == TripType.ONE_WAY) {
            getString(R.string.flight_result_outbound, origin, destination)
        } else {
            getString(R.string.flight_result_outbound_return, origin, destination)
        }

        setToolbarTitleAndIcon(title)
        addFilterViewToToolbar()
        fragmentStack.push(FlightResultFragment::class.java.toString())
    }

    /**
     * The return title passes destination before origin, and the filter chip is not added here.
     */
    fun openReturnResultFragment() {
        Logger.debug("FlightActivity , open result fragment for return ticket : $flightInfo")
        startFragment(FlightResultFragment.newInstance(flightInfo, isDeparture = false, isReturn = true))

        isOutbound = false
        isReturn = true
        val destination = flightInfo.destination?.region?: ""
        val origin = flightInfo.origin?.region?: ""
        val title = getString(R.string.flight_result_return, destination , origin)

        setToolbarTitleAndIcon(title)
        fragmentStack.push(FlightResultFragment::class.java.toString())
    }

    fun openPassengersFragment() {
        Logger.debug("FlightActivity , open passenger information fragment for return ticket : $flightInfo")
        startFragment(PassengersInformationFragment.newInstance(flightInfo))
        setToolbarTitleAndIcon(R.string.flight_passengers_informations)
        fragmentStack.push(PassengersInformationFragment::class.java.toString())
        // The passenger page is not a result page, so the chip is taken off; going back to a
        // result page adds it again.
        removeFilterView()
    }


    /**
     * animated selects the toolbar's animated setters and withAnimation is passed to them; this
     * overload takes a string resource.
     */
    private fun setToolbarTitleAndIcon(titleRes: Int, iconRes: Int = R.drawable.ic_arrow_back_7030, animated: Boolean = true, withAnimation: Boolean = false) {
        if (animated) {
            mView.mToolbar.setAnimatedIcon(iconRes, withAnimation)
            mView.mToolbar.setAnimatedTitleRes(titleRes, withAnimation)
        } else {
            mView.mToolbar.setIcon(iconRes)
            mView.mToolbar.setTitle(titleRes)
        }
    }

    /**
     * Same as the resource overload, but for a title that is already formatted.
     */
    private fun setToolbarTitleAndIcon(title: String, iconRes: Int = R.drawable.ic_arrow_back_7030, animated: Boolean = true, withAnimation: Boolean = false) {
        if (animated) {
            mView.mToolbar.setAnimatedIcon(iconRes, withAnimation)
            mView.mToolbar.setAnimatedTitle(title, withAnimation)
        } else {
            mView.mToolbar.setIcon(iconRes)
            mView.mToolbar.setTitle(title)
        }
    }

    override fun onBackPressedSupport() = onBackPressed2()

    /**
     * Runs the base back handling first, then syncs the toolbar with the name stack. Example:
     * after opening return results the stack is [Search, Result, Result]. Back pops Result and the
     * top is still Result. Because isReturn was true, the flags flip to outbound and the outbound
     * title is shown.
     */
    override fun onBackPressed2() {
        super.onBackPressed2()

        // An empty stack means no page was pushed, so back simply closes the activity.
        if (fragmentStack.empty()) {
            finish()
            return
        }

        val popped = fragmentStack.pop()

        // When the pop emptied the stack, hint matches neither class name and the last branch
        // finishes the activity.
        val hint = if (fragmentStack.isEmpty()) {
            ""
        } else {
            fragmentStack.peek()
        }

        if (hint == FlightSearchFragment::class.java.toString()) {
            setToolbarTitleAndIcon(R.string.flight_search_title, withAnimation = true)
            removeFilterView()
        } else if (hint == FlightResultFragment::class.java.toString()) {
            var title = ""
            if (isReturn && popped == FlightResultFragment::class.java.toString()) {
                // Leaving the return result page exposes the outbound result page.
                isOutbound = true
                isReturn = false
            }
            // If neither flag is set, the title stays empty.
            if (isOutbound) {
                val destination = flightInfo.destination?.region?: ""
                val origin = flightInfo.origin?.region?: ""
                title = if (flightInfo.tripType == TripType.ONE_WAY) {
                    getString(R.string.flight_result_outbound, origin , destination)
                } else {
                    getString(R.string.flight_result_outbound_return, origin , destination)
                }
            } else if (isReturn) {
                val destination = flightInfo.destination?.region?: ""
                val origin = flightInfo.origin?.region?: ""
                title = getString(R.string.flight_result_return, destination , origin)
            }
            // The flags keep describing the result page now on top.
            addFilterViewToToolbar()
            setToolbarTitleAndIcon(title, withAnimation = true)
        } else if (hint == "") {
            finish()
        }
    }

    private fun removeFilterView() {
        // Every exception is caught, so this can be called whether or not the chip is attached.
        try {
            mView.mToolbarParent.removeView(filterView)
        } catch (e: Exception) {

        }
    }

    private fun addFilterViewToToolbar() {
        try {
            // The chip sits over the toolbar inside mToolbarParent, pinned left and centered
            // vertically with a 16dp left margin.
            mView.mToolbarParent.addView(
                    filterView,
                    LayoutHelper.createFrame(LayoutHelper.wrapContent(), LayoutHelper.wrapContent(), Gravity.LEFT or Gravity.CENTER_VERTICAL).apply {
                        leftMargin = ResourceUtils.dpToPx(16)
                    }
            )
            filterView.invalidate()
        } catch (e: IllegalStateException) {
            // ignore
        }
    }

    private fun createFilterView(): FilterItemView {
        return FilterItemView(this).apply {
            setValues(R.string.filter, "", R.drawable.ic_sort_white, R.color.colorPrimary)
            setOnClickListener {
                onFilterViewClicked()
            }
        }
    }

    private fun onFilterViewClicked() {
        val topFragment = getTopFragment()
        // Only a result page can show the filter sheet; any other top fragment just logs the
        // click.
        if (topFragment is FlightResultFragment) {
            Logger.debug("FlightActivity ,top fragment is a FlightResultFragment")
            topFragment.showFilterSheet()
        }
        else {
            Logger.debug("FlightActivity ,top fragment is not a FlightResultFragment")
        }
    }
}
