/*
 * Hosts fragments as tabbed pages of a ViewPager inside a TabedActivityView. onCreate applies an
 * optional theme from the intent and sets the view as content. It then calls setupViewPager, which
 * creates mAdapter and links the TabLayout to the pager. Both lateinit fields stay unset until
 * then, so the add and lookup helpers must run after super.onCreate. Each addFragment rebuilds
 * every tab label and picks fixed or scrollable tab mode.
 */
package ir.mimelin.android.ui.base.view

import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import ir.mimelin.android.adapter.HostPagerAdapter
import ir.mimelin.android.ui.useful.TabedActivityView
import ir.mimelin.android.utils.FontUtils
import ir.mimelin.android.widget.CustomToolbar

abstract class BaseTabedActivity : BaseActivity() {
    lateinit var tabedView: TabedActivityView
    lateinit var mAdapter: HostPagerAdapter

    fun addFragmentWithTitleRes(fragment: Fragment, title: Int) {
        val titleString: String = getString(title)
        addFragment(fragment, titleString)
    }

    fun addFragment(fragment: Fragment, title: String) {
        mAdapter.addFragment(fragment, title)
        // Notifying first lets the linked TabLayout rebuild its tabs, including one for the new
        // page, before setupTabViews looks them up with getTabAt.
        mAdapter.notifyDataSetChanged()
        setupTabViews()
        // Few tabs fill the width, more tabs scroll
        if (mAdapter.count < 4) {
            tabedView.mTabLayout.tabMode = TabLayout.MODE_FIXED
        } else {
            tabedView.mTabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        }
    }

    fun setupTabViews() {
        // Labels are replaced for all pages, not only the new one; the adapter!! calls throw if
        // setupViewPager has not run.
        val count = tabedView.mViewPager.adapter!!.count
        for (i in 0 until count) {
            val view = TextView(this)
            view.text = tabedView.mViewPager.adapter!!.getPageTitle(i)
            view.gravity = Gravity.CENTER
            view.typeface = FontUtils.getTypeface(this)
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            view.setTextColor(if (Build.VERSION.SDK_INT >= 23) getColorStateList(2131100184)
                else resources.getColorStateList(2131100184))
            // Only the current page's label starts selected; for example, with currentItem 1 of 3
            // pages, only the second TextView is selected.
            if (i == tabedView.mViewPager.currentItem)
                view.isSelected = true
            tabedView.mTabLayout.getTabAt(i)!!.setCustomView(view)
        }
    }

    fun getFragment(i: Int) = mAdapter.getItem(i)

    fun setToolbarTitle(title: String) {
        tabedView.mToolbar.setAnimatedTitle(title, false)
    }

    fun setCurrentTab(i: Int) {
        tabedView.mViewPager.adapter?.let {
            // Out-of-range indices are ignored: with 3 pages, setCurrentTab(3) does nothing, and a
            // pager without an adapter is left unchanged.
            if (it.count > i) {
                tabedView.mViewPager.currentItem = i
            }
        }
    }

    fun setupViewPager() {
        mAdapter = HostPagerAdapter(supportFragmentManager)
        tabedView.mViewPager.adapter = mAdapter
        tabedView.mTabLayout.setupWithViewPager(tabedView.mViewPager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null && intent.hasExtra("param_theme")) {
            // The theme is set before setContentView so the views built next pick it up; the
            // second argument applies only when the extra can't be read as an int.
            setTheme(intent.getIntExtra("param_theme", 2131951623))
        }
        tabedView = TabedActivityView(this)
        setContentView(tabedView)
        setupViewPager()
        tabedView.mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
            override fun onActionClick() = finish()
        })
    }
}
