/*
 * Hosts the money-transfer flow. onCreate builds a TosanView and puts a NavHostFragment for
 * money_transfer_navigation into its container. It also wires the toolbar's action icon to the
 * same back handling as the system back key. Back and up both call navigateUp on that host's
 * controller. After a successful back step the toolbar title is reset to match the screen reached,
 * and any other destination ends the activity; updateToolbar is the single place that changes the
 * toolbar, with or without animation.
 */
package ir.mimelin.android.ui.evrato.moneytransfer.tosan

import android.content.res.Configuration
import android.os.Bundle

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment

import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector

import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.widget.CustomToolbar

import javax.inject.Inject

class TosanActivity : BaseActivity(), HasSupportFragmentInjector {
    lateinit var mView: TosanView
    lateinit var navHostFragment: NavHostFragment
    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    /**
     * Dagger asks this for the injector, so fragments hosted in this activity are injected through
     * the activity's DispatchingAndroidInjector.
     */
    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> {
        return fragmentDispatchingAndroidInjector
    }

    override fun onSupportNavigateUp(): Boolean {
        return findNavController(navHostFragment.id).navigateUp()
    }

    override fun onBackPressed() {
        // navHostFragment.id is the container view it was added to, so this finds the
        // NavController inside that view. A false result means there was nothing to pop, and the
        // platform default runs instead.
        if (findNavController(navHostFragment.id).navigateUp()) {
            // Restore the toolbar of the destination reached by navigating up
            when (findNavController(navHostFragment.id).currentDestination?.id) {
                R.id.destination_money_transfer -> {
                    updateToolbar(title = R.string.moneyTransfer_tag, icon = R.drawable.ic_back, animate = true, rtl = true)
                }
                R.id.destination_money_transfer_verify -> {
                    updateToolbar(title = R.string.moneyTransferVerify_tag, icon = R.drawable.ic_back, animate = true, rtl = true)
                }
                else -> {
                    // Any other destination reached has no toolbar case here, so the whole
                    // activity is closed.
                    finish()
                }
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the fa language setting after every configuration change, just as onCreate
        // does on creation.
        setAppLanguage("fa")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setAppLanguage("fa")
        mView = TosanView(this)
        setContentView(mView)

        // The container id is fixed inside TosanView, so the nav host is attached to that view,
        // and its tag lets it be found by name.
        navHostFragment = NavHostFragment.create(R.navigation.money_transfer_navigation)
        supportFragmentManager.beginTransaction().also {
            it.add(mView.mContainer.id, navHostFragment, "nav_host_fragment")
            it.commit()
        }
        updateToolbar(title = R.string.moneyTransfer_tag, icon = R.drawable.ic_back, animate = true, rtl = false)
        // The toolbar icon reuses onBackPressed, so tapping it follows the same pop, retitle or
        // finish path as the back key.
        mView.mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })
    }

    fun updateToolbar(@StringRes title: Int, @DrawableRes icon: Int, animate: Boolean, rtl: Boolean) {
        // animate chooses the animated setters, which take rtl, while the plain setters ignore
        // rtl. For example, onCreate passes rtl = false and back navigation passes rtl = true.
        if (animate) {
            mView.mToolbar.setAnimatedIcon(icon, rtl)
            mView.mToolbar.setAnimatedTitleRes(title, rtl)
        } else {
            mView.mToolbar.setIcon(icon)
            mView.mToolbar.setTitle(title)
        }
    }
}
