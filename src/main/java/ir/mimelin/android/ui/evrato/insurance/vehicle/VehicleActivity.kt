/*
 * Runs the vehicle insurance flows, third party and body, inside a NavHostFragment that is added
 * to VehicleView's container. One info object per flow lives as long as the activity and goes out
 * as the "info" Serializable argument on each forward step. Every navigate method pairs a graph
 * action with a toolbar title and removes the action icon; that icon is added in onCreate and
 * opens MyInsurancesActivity. onBackPressed moves up the graph and then sets the toolbar for
 * whichever destination it reaches. mView and navHostFragment are assigned in onCreate, which must
 * run before any navigate or back call.
 */
package ir.mimelin.android.ui.evrato.insurance.vehicle

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment

import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector

import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.insurance.BodyInsuranceInfo
import ir.mimelin.android.data.model.api.insurance.ThirdPartyInsuranceInfo
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.evrato.insurance.vehicle.myinsurances.MyInsurancesActivity
import ir.mimelin.android.widget.CustomToolbar

import ir.mimelin.android.helper.LayoutHelper
import ir.mimelin.android.utils.ResourceUtils
import ir.mimelin.android.utils.ViewUtils

import javax.inject.Inject

import org.jetbrains.anko.internals.AnkoInternals

class VehicleActivity : BaseActivity(), HasSupportFragmentInjector {
    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>
    override fun supportFragmentInjector() = fragmentDispatchingAndroidInjector

    private lateinit var mView: VehicleView
    private lateinit var navHostFragment: NavHostFragment

    private val thirdPartyInfo = ThirdPartyInsuranceInfo()
    private val bodyInfo = BodyInsuranceInfo()

    /**
     * Created once on first use, so add and remove always act on the same ImageView.
     */
    private val actionIconLazy by lazy { createActionIcon() }

    private fun createActionIcon(): ImageView {
        return ImageView(this).apply {
            setImageDrawable(ResourceUtils.getDrawable(context, R.drawable.ic_animated_search))
            setColorFilter(Color.WHITE)
            ViewUtils.applyClickEffect(this)
            isClickable = true
        }
    }

    /**
     * addView throws IllegalStateException when the view already has a parent, so a repeated call
     * leaves the icon where it is. It sits at the left, vertically centred, 16dp in.
     */
    fun addActionIconToToolbar() {
        try {
            mView.mToolbarParent.addView(actionIconLazy, LayoutHelper.createFrame(LayoutHelper.wrapContent(), LayoutHelper.wrapContent(), Gravity.LEFT or Gravity.CENTER_VERTICAL).apply { leftMargin = ResourceUtils.dpToPx(16) })
            actionIconLazy.invalidate()
        } catch (e: IllegalStateException) {
            // the icon is already attached
        }
    }

    /**
     * Step numbers don't follow screen order. Going by the action ids, the body path runs
     * intro→detail (Step1), detail→result (Step4), result→preview (Step3), preview→document
     * (Step2). NavController.navigate throws if the action isn't reachable from the current
     * destination.
     */
    fun navigateToBodyStep1() {
        val bundle = Bundle()
        bundle.putSerializable("info", bodyInfo)
        findNavController(navHostFragment.id).navigate(R.id.action_vehicleIntroductionFragment_to_vehicleBodyDetailFragment, bundle)
        updateToolbarState(R.string.insurance_body, R.drawable.ic_back, true, false)
        removeActionIcon()
    }

    fun navigateToBodyStep2() {
        val bundle = Bundle()
        bundle.putSerializable("info", bodyInfo)
        findNavController(navHostFragment.id).navigate(R.id.action_vehicleBodyPreviewFragment_to_vehicleBodyDocumentFragment, bundle)
        updateToolbarState(R.string.insurance_body, R.drawable.ic_back, true, false)
        removeActionIcon()
    }

    fun navigateToBodyStep3() {
        val bundle = Bundle()
        bundle.putSerializable("info", bodyInfo)
        findNavController(navHostFragment.id).navigate(R.id.action_vehicleBodyResultFragment_to_vehicleBodyPreviewFragment, bundle)
        updateToolbarState(R.string.insurance_body, R.drawable.ic_back, true, false)
        removeActionIcon()
    }

    fun navigateToBodyStep4() {
        val bundle = Bundle()
        bundle.putSerializable("info", bodyInfo)
        findNavController(navHostFragment.id).navigate(R.id.action_vehicleBodyDetailFragment_to_vehicleBodyResultFragment, bundle)
        updateToolbarState(R.string.insurance_body, R.drawable.ic_back, true, false)
        removeActionIcon()
    }

    /**
     * Starts MyInsurancesActivity with no extras.
     */
    fun openMyInsurances() {
        startActivity(AnkoInternals.createIntent(this, MyInsurancesActivity::class.java, arrayOf()))
    }

    /**
     * The third party path by action ids runs intro→detail2 (Step1), detail2→history2 (Step2),
     * history2→result2 (Step5), result2→preview (Step4), preview→document (Step3).
     */
    fun navigateToThirdPartyStep1() {
        val bundle = Bundle()
        bundle.putSerializable("info", thirdPartyInfo)
        findNavController(navHostFragment.id).navigate(R.id.action_vehicleIntroductionFragment_to_vehiclePartyDetailFragment2, bundle)
        updateToolbarState(R.string.insurance_3rd_party, R.drawable.ic_back, true, false)
        removeActionIcon()
    }

    fun navigateToThirdPartyStep2() {
        val bundle = Bundle()
        bundle.putSerializable("info", thirdPartyInfo)
        findNavController(navHostFragment.id).navigate(R.id.action_vehiclePartyDetailFragment2_to_vehiclePartyHistoryFragment2, bundle)
        updateToolbarState(R.string.complete_required_infos, R.drawable.ic_back, true, false)
        removeActionIcon()
    }

    fun navigateToThirdPartyStep3() {
        val bundle = Bundle()
        bundle.putSerializable("info", thirdPartyInfo)
        findNavController(navHostFragment.id).navigate(R.id.action_vehiclePartyPreviewFragment_to_vehiclePartyDocumentFragment, bundle)
        updateToolbarState(R.string.insurance_3rd_party, R.drawable.ic_back, true, false)
        removeActionIcon()
    }

    fun navigateToThirdPartyStep4() {
        val bundle = Bundle()
        bundle.putSerializable("info", thirdPartyInfo)
        findNavController(navHostFragment.id).navigate(R.id.action_vehiclePartyResultFragment2_to_vehiclePartyPreviewFragment, bundle)
        updateToolbarState(R.string.title_insurance_quote, R.drawable.ic_back, true, false)
        removeActionIcon()
    }

    fun navigateToThirdPartyStep5() {
        val bundle = Bundle()
        bundle.putSerializable("info", thirdPartyInfo)
        findNavController(navHostFragment.id).navigate(R.id.action_vehiclePartyHistoryFragment2_to_vehiclePartyResultFragment2, bundle)
        updateToolbarState(R.string.title_insurance_checkout, R.drawable.ic_back, true, false)
        removeActionIcon()
    }

    /**
     * Removing a view that isn't a child does nothing, and any exception is swallowed, so this can
     * be called on every step.
     */
    private fun removeActionIcon() {
        try {
            mView.mToolbarParent.removeView(actionIconLazy)
        } catch (e: Exception) {
            // ignored
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        setAppLanguage("fa")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setAppLanguage("fa")
        mView = VehicleView(this)
        setContentView(mView)

        // Must follow setContentView, since it adds to mView.mToolbarParent.
        addActionIconToToolbar()

        // vehicle insurance navigation graph
        navHostFragment = NavHostFragment.create(2131755017)
        // commit() is asynchronous, so the NavHostFragment runs only once the transaction
        // executes. Later lookups use navHostFragment.id, which is the container's id once the
        // fragment is added.
        supportFragmentManager.beginTransaction()
                .add(mView.mContainer.id, navHostFragment, "nav_host_fragment")
                .commit()

        // Initial state: close icon, back=false. onBackPressed's first branch restores the same
        // title and icon.
        updateToolbarState(R.string.vehicle_insurances, R.drawable.ic_close, true, false)
        // The toolbar icon shares onBackPressed with the system back button, so both update the
        // toolbar the same way.
        mView.mToolbar.setOnActionIconClickListener(object : CustomToolbar.ActionIconClickListener {
            override fun onActionClick() {
                onBackPressed()
            }
        })

        actionIconLazy.setOnClickListener {
            openMyInsurances()
        }
    }

    /**
     * Moves up the graph only; unlike onBackPressed, the toolbar is not updated here.
     */
    override fun onSupportNavigateUp(): Boolean {
        return findNavController(navHostFragment.id).navigateUp()
    }

    override fun onBackPressed() {

        // navigateUp returns false at the graph's start destination, and then super handles back.
        // When it returns true, the destination reached picks the toolbar, with back=true for the
        // reverse animation.
        if (findNavController(navHostFragment.id).navigateUp()) {

            val destinationId = findNavController(navHostFragment.id).currentDestination?.id

            // destination ids of the insurance navigation graph
            when (destinationId) {
                // Same title and close icon as the start state set in onCreate.
                2131362790 -> {
                    updateToolbarState(R.string.vehicle_insurances, R.drawable.ic_close, true, true)
                }
                2131362792 -> {
                    updateToolbarState(R.string.insurance_3rd_party, R.drawable.ic_back, true, true)
                    removeActionIcon()
                }
                2131362795 -> {
                    // A negative companyId skips this destination: onBackPressed runs again and
                    // moves up one more step, and the return keeps this branch's toolbar update
                    // from running afterwards. For example, with companyId -1 one back press
                    // leaves two destinations.
                    if (thirdPartyInfo.carOldInsureCompany?.companyId!! < 0) {
                        onBackPressed()
                        return
                    }
                    updateToolbarState(R.string.insurance_3rd_party, R.drawable.ic_back, true, true)
                    removeActionIcon()
                }
                2131362798 -> {
                    updateToolbarState(R.string.title_insurance_checkout, R.drawable.ic_back, true, true)
                }
                2131362796 -> {
                    updateToolbarState(R.string.title_insurance_quote, R.drawable.ic_back, true, true)
                }
                2131362793 -> {
                    updateToolbarState(R.string.insurance_body, R.drawable.ic_back, true, true)
                }
                2131362786 -> {
                    updateToolbarState(R.string.title_insurance_quote, R.drawable.ic_back, true, true)
                }
                2131362789 -> {
                    updateToolbarState(R.string.title_insurance_quote, R.drawable.ic_back, true, true)
                }
                2131362788 -> {
                    updateToolbarState(R.string.title_insurance_quote, R.drawable.ic_back, true, true)
                }
                2131362787 -> {
                    updateToolbarState(R.string.title_insurance_quote, R.drawable.ic_back, true, true)
                }
                else -> {
                    // Any destination not listed above ends the activity.
                    finish()
                }
            }

        } else {
            super.onBackPressed()
        }
    }

    fun updateToolbarState(titleRes: Int, iconRes: Int, animate: Boolean, back: Boolean) {
        if (animate) {
            mView.mToolbar.setAnimatedIcon(iconRes, back)
            mView.mToolbar.setAnimatedTitleRes(titleRes, back)
        } else {
            mView.mToolbar.setIcon(iconRes)
            mView.mToolbar.setTitle(titleRes)
        }
    }

    /**
     * Clearing after super discards everything super wrote, fragment state included. A recreated
     * activity gets a non-null but empty bundle, and onCreate adds a new NavHostFragment.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.clear()
    }
}
