/*
 * Hosts a two-page ViewPager linked to a TabLayout, with the my_haftadsi page first and the evrato
 * products page second. initViews builds the adapter on the child fragment manager, attaches it,
 * selects the second page and then lets the TabLayout create one tab per page. addTabTitles then
 * replaces each tab's default view with a styled TextView and marks the current page's tab as
 * selected. The lifecycle overrides only log and delegate to the base class.
 */
package ir.mimelin.android.ui.vitrin.view.host

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.viewpager.widget.ViewPager
import ir.mimelin.android.adapter.HostPagerAdapter
import app.ui.base.BaseFragment
import app.home.view.ProductsFragment
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.Logger
import com.google.android.material.tabs.TabLayout
import ir.mimelin.android.R
import ir.mimelin.android.ui.evrato.view.my_haftadsi.MyHaftadsiFragment

class HostFragment : BaseFragment() {
    companion object {
        /**
         * Takes no arguments and puts no bundle on the fragment.
         */
        fun create(): HostFragment {
            return HostFragment()
        }
    }

    /**
     * Assigned only in initViews; reading it before that throws.
     */
    private lateinit var mViewPagerAdapter: HostPagerAdapter

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        Logger.log("HostFragment onActivityCreated")
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.log("HostFragment onCreate ")
        super.onCreate(savedInstanceState)
    }

    /**
     * Inflates without attaching to the container, which only supplies layout params.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_evrato_host, container, false)

    override fun onDestroyView() {
        Logger.log("HostFragment , onDestroyView")
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Logger.log("HostFragment onViewCreated")
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Two pages, with index 0 for my_haftadsi and index 1 for evrato.
     */
    override fun initViews(view: View) {
        // The child fragment manager makes the two pages nested fragments owned by this fragment.
        mViewPagerAdapter = HostPagerAdapter(childFragmentManager)
        mViewPagerAdapter.addFragment(MyHaftadsiFragment.create(), getString(R.string.my_haftadsi))
        mViewPagerAdapter.addFragment(ProductsFragment.newInstance(), getString(R.string.evrato))
        // The adapter has to be set before currentItem and setupWithViewPager, since both work on
        // the adapter's pages.
        requireView().findViewById<ViewPager>(R.id.vpEvratoViewPager).adapter = mViewPagerAdapter
        // Starts on the evrato page, index 1, instead of the first page.
        requireView().findViewById<ViewPager>(R.id.vpEvratoViewPager).currentItem = 1
        // Creates one tab per adapter page, titled from getPageTitle; addTabTitles depends on
        // these tabs already existing, because getTabAt(i)!! would throw otherwise.
        requireView().findViewById<TabLayout>(R.id.tlEvratoTabs).setupWithViewPager(requireView().findViewById(R.id.vpEvratoViewPager))
        addTabTitles(view.context)
    }

    private fun addTabTitles(context: Context) {
        // Here the adapter holds two pages, so the loop runs for indexes 0 and 1.
        val count = requireView().findViewById<ViewPager>(R.id.vpEvratoViewPager).adapter!!.count
        for (i in 0 until count) {
            val tabTextView = TextView(context)
            tabTextView.text = requireView().findViewById<ViewPager>(R.id.vpEvratoViewPager).adapter!!.getPageTitle(i)
            tabTextView.gravity = Gravity.CENTER
            tabTextView.typeface = FontUtils.getTypeface(context)
            tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            // On API 23 and up the color list comes from AppCompatResources; older versions use
            // the Resources method instead.
            tabTextView.setTextColor(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) AppCompatResources.getColorStateList(context, R.color.white) else resources.getColorStateList(R.color.white))
            // The current item was set to 1 earlier, so only the evrato tab at index 1 starts
            // selected.
            if (i == requireView().findViewById<ViewPager>(R.id.vpEvratoViewPager).currentItem) {
                tabTextView.isSelected = true
            }
            // Setting a custom view replaces the tab's default title view with this TextView.
            requireView().findViewById<TabLayout>(R.id.tlEvratoTabs).getTabAt(i)!!.customView = tabTextView
        }
    }
}
