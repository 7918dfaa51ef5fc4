/*
 * Runs the Dana insurance flow: it shows a DanaView, places a NavHostFragment for the
 * dana_insurance_navigation graph in that view's container, and keeps one DanaInsuranceInfo. That
 * object is passed under the key "info" to each destination it navigates to. The public steps
 * selectInsuranceType and openInfoForm move forward, and each animates the toolbar to a new title
 * and icon. Back, from the system or the toolbar action icon, pops the nav stack and replays the
 * matching toolbar state with the reverse animation. onCreate must run first, since mView and
 * navHostFragment are lateinit.
 */
package ir.mimelin.android.ui.evrato.insurance.dana

import android.content.res.Configuration
import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment

import app.enums.InsuranceType

import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector

import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.dana.DanaInsuranceInfo
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.evrato.insurance.dana.currentinsurances.CurrentInsuranceActivity
import ir.mimelin.android.widget.CustomToolbar

import javax.inject.Inject

import org.jetbrains.anko.intentFor

class DanaActivity : BaseActivity(), HasSupportFragmentInjector {
    /**
     * Dagger fills this, and supportFragmentInjector returns it so fragments in this activity can
     * be injected.
     */
    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    /**
     * This is one instance for the whole flow: selectInsuranceType writes its type, and both
     * forward steps put it in the navigation bundle.
     */
    val insuranceInfo : DanaInsuranceInfo = DanaInsuranceInfo()

    lateinit var mView: DanaView
    lateinit var navHostFragment: NavHostFragment

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> { return fragmentDispatchingAndroidInjector }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The language is set before the view is built so that strings resolve in Persian, and
        // onConfigurationChanged sets it again.
        setAppLanguage("fa")

        mView = DanaView(this)
        setContentView(mView)

        // replace puts the NavHostFragment into mContainer's id, and the tag lets it be looked up
        // later by name.
        navHostFragment = NavHostFragment.create(R.navigation.dana_insurance_navigation)
        supportFragmentManager.beginTransaction()
                .replace(mView.mContainer.id, navHostFragment, "nav_host_fragment")
                .commit()

        // The initial toolbar state matches the introduction step: a close icon with the forward
        // animation.
        updateToolbar(R.string.dana_helth_insurance, R.drawable.ic_close_white, true, false)

        mView.mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener{
            override fun onActionClick() {
                onBackPressed()
            }
        })

        mView.ivCurrentInsuranceList.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                openCurrentInsurances()
            }
        })
    }

    /**
     * The Up action is delegated to the nav controller of the hosted graph.
     */
    override fun onSupportNavigateUp() = Navigation.findNavController(this, navHostFragment.id).navigateUp()

    fun openCurrentInsurances() {
        startActivity(intentFor<CurrentInsuranceActivity>())
    }

    fun openInfoForm() {
        val bundle = Bundle()
        bundle.putSerializable("info", insuranceInfo)

        // This action leads from the entrance screen to the detail screen, and it must start from
        // the current destination, or the Navigation library throws IllegalArgumentException.
        Navigation.findNavController(this, navHostFragment.id)
                .navigate(R.id.action_danaEntranceFragment_to_dana_detail_fragment, bundle)

        updateToolbar(R.string.complete_information, R.drawable.ic_arrow_next_white, true, false)
    }

    fun selectInsuranceType(insuranceType: String) {
        insuranceInfo.insuranceType = insuranceType

        val bundle = Bundle()
        bundle.putSerializable("info", insuranceInfo)

        Navigation.findNavController(this, navHostFragment.id)
                .navigate(R.id.action_dana_introduction_fragment_to_danaEntranceFragment, bundle)

        // The title is the insurance_plans string formatted with the display title of the type
        // just stored.
        updateToolbarTitle(
                getString(R.string.insurance_plans, InsuranceType.getTitle(insuranceInfo.insuranceType))
                        ?: getString(R.string.final_issue), R.drawable.ic_arrow_next_white, true, false)
    }

    /**
     * This takes string resource ids. With anim, the icon and title are animated and reverse picks
     * the backward direction; without it, both are set directly.
     */
    fun updateToolbar(title: Int, icon: Int, anim: Boolean, reverse: Boolean) {
        if(anim) {
            mView.mToolbar.setAnimatedIcon(icon, reverse)
            mView.mToolbar.setAnimatedTitleRes(title, reverse)
        } else {
            mView.mToolbar.setIcon(icon)
            mView.mToolbar.setTitle(title)
        }
    }

    /**
     * This works like updateToolbar but takes a ready-made string, and on the animated path a null
     * title becomes empty text.
     */
    fun updateToolbarTitle(title: String?, icon: Int, anim: Boolean, reverse: Boolean) {
        if(anim) {
            mView.mToolbar.setAnimatedIcon(icon, reverse)
            mView.mToolbar.setAnimatedTitle(title ?: "", reverse)
        } else {
            mView.mToolbar.setIcon(icon)
            mView.mToolbar.setTitle(title)
        }
    }

    override fun onBackPressed() {
        // navigateUp returns false when there is nothing left to pop, and that case falls through
        // to the default back handling.
        if(Navigation.findNavController(this, navHostFragment.id).navigateUp()) {
            val currentFragment = Navigation.findNavController(this, navHostFragment.id).currentDestination
            // After popping, this reads the new destination and restores the toolbar it had when
            // first reached, with reverse true. For example, backing out of the detail screen
            // lands on dana_entrance_fragment and shows the plans title for the stored type again.
            // Any other destination finishes the activity.
            when(currentFragment?.id) {
                R.id.dana_introduction_fragment -> {
                    updateToolbar(R.string.dana_helth_insurance, R.drawable.ic_close_white, true, true)
                }
                R.id.dana_entrance_fragment -> {
                    updateToolbarTitle(
                            getString(R.string.insurance_plans, InsuranceType.getTitle(insuranceInfo.insuranceType))
                                    ?: getString(R.string.final_issue), R.drawable.ic_arrow_next_white, true, true)
                }
                R.id.dana_detail_fragment -> {
                    updateToolbar(R.string.complete_information, R.drawable.ic_arrow_next_white, true, true)
                }
                else -> finish()
            }
        } else {
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // This applies the Persian language again after each configuration change that reaches
        // this activity.
        setAppLanguage("fa")
    }
}
