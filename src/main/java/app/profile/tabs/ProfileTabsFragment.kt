/*
 * Shows the profile as a tabbed pager. initViews builds a HostPagerAdapter on viewpagerr, links
 * tabss to it, then adds three child fragments with string titles. Each addition refreshes the
 * adapter and restyles every tab with a TextView. After all three are added, the page in section
 * is shown, and showPage can change it before or after the view exists. The injected presenter
 * gets loadContent after setup and detachView in onDestroyView.
 */
package app.profile.tabs

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import app.others.view.OthersFragment
import ir.mimelin.android.adapter.HostPagerAdapter
import app.ui.base.BaseFragment
import app.ui.base.BaseView
import app.user.info.factory.InfoFragmentFactory
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.R
import ir.mimelin.android.ui.profile.tabs.user_ids.self.view.UserIdsFragment
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_income.*

class ProfileTabsFragment : BaseFragment(),BaseView {
    @Inject
    lateinit var mPresenter: ProfilePresenter<Any>

    // Created anew in setupViewPager each time initViews runs, so it must not be used before that.
    lateinit var mAdapter: HostPagerAdapter

    // The page shown when the pages are made; showPage may set it before that.
    private var section = 1

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_income, container, false)
    }

    override fun onDestroyView() {
        Logger.log("ProfileFragment onDestroyView")
        mPresenter.detachView()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun initViews(view: View) {
        setupViewPager()
        addTabFragment(InfoFragmentFactory.create(), R.string.title_fragment_user_info)
        addTabFragment(UserIdsFragment.newInstance(), R.string.title_fragment_user_self_ids)
        addTabFragment(OthersFragment.newInstance(), R.string.profile_settings)
        // the second tab is selected by default
        viewpagerr.currentItem = section
        mPresenter.loadContent()
    }

    fun addTabFragment(fragment: Fragment, @StringRes title: Int) {
        val titleText = getString(title)
        addFragmentWithTitle(fragment, titleText)
    }

    fun addFragmentWithTitle(fragment: Fragment, title: String) {
        mAdapter.addFragment(fragment, title)
        mAdapter.notifyDataSetChanged()
        // Runs after every addition because a TabLayout linked with setupWithViewPager rebuilds
        // its tabs when the adapter is notified, which drops the custom views set earlier.
        setupTabs()
    }

    fun setupTabs() {
        val pagerAdapter = viewpagerr.adapter!!
        for (i in 0 until pagerAdapter.count) {
            val tv = TextView(getBaseActivity()!!)
            tv.text = viewpagerr.adapter!!.getPageTitle(i)
            tv.gravity = Gravity.CENTER
            tv.typeface = FontUtils.getTypeface(getBaseActivity()!!)
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            tv.setTextColor(ResourceUtils.getColor(tv.context, R.color.color_tab_selected_text))
            // Only the tab of the pager's current page is marked; during initViews that is page 0,
            // since section is applied after all tabs are added.
            if (i == viewpagerr.currentItem) {
                tv.isSelected = true
            }
            // setupWithViewPager made one tab per adapter page, so each index here should have a
            // tab; the !! throws otherwise.
            tabss.getTabAt(i)!!.customView = tv
        }
    }

    /** Shows the page of this section (0 user info, 1 user ids, 2 others). */
    fun showPage(section: Int) {
        this.section = section
        // Before the view exists the value is only stored, and initViews applies it when it runs;
        // for example, showPage(2) on a new fragment opens the others page.
        if (view != null) viewpagerr.currentItem = section
    }

    fun setupViewPager() {
        mAdapter = HostPagerAdapter(childFragmentManager)
        viewpagerr.let {
            it.adapter = mAdapter
            // With three pages, a limit of 2 keeps every page's fragment alive whichever page is
            // shown.
            it.offscreenPageLimit = 2
        }
        tabss.setupWithViewPager(viewpagerr)
    }

    companion object {
        fun newInstance() = ProfileTabsFragment()
    }
}
