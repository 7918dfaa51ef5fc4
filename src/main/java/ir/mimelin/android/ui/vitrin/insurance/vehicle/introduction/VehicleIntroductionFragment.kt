/*
 * Shows the vehicle insurance menu as four fixed entries in an InsuranceIntroductionView, together
 * with live items obtained through an injected InsurancePresenter. onCreateView builds
 * insuranceView through createView. onViewCreated then attaches the presenter, and onDestroyView
 * detaches it. initViews fills the menu, wires each click to a VehicleActivity action, and either
 * asks the presenter for content or replays the cached liveItems. The IntroductionView callbacks
 * (showLoading, hideLoading, showLiveItems) forward to insuranceView.
 */
package ir.mimelin.android.ui.vitrin.insurance.vehicle.introduction

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import app.model.card.CardListResponse
import app.insurance.model.InsuranceListItem
import app.ui.base.BaseFragment

import ir.mimelin.android.R
import ir.mimelin.android.ui.evrato.insurance.InsuranceIntroductionView
import ir.mimelin.android.ui.evrato.insurance.vehicle.VehicleActivity

import app.insurance.introduction.IntroductionView
import app.insurance.introduction.InsurancePresenter
import ir.mimelin.android.utils.Logger
import javax.inject.Inject

class VehicleIntroductionFragment : BaseFragment(), IntroductionView {
    private val tag = "VehicleIntroductionFragment"
    /**
     * Set only in createView; any use before onCreateView throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var insuranceView: InsuranceIntroductionView
    @Inject lateinit var presenter: InsurancePresenter<IntroductionView>
    /**
     * Rebuilt in initViews; click positions index into this list, so the order of the adds fixes
     * the position-to-id mapping.
     */
    private var items = ArrayList<InsuranceListItem>()
    /**
     * Outlives the view and keeps the last presenter result, so a recreated view can show it
     * without another load.
     */
    internal val liveItems = ArrayList<CardListResponse.Markup>()
    private var firstLoad: Boolean = false

    override fun initViews(view: View) {
        Logger.log("$tag , setUp")
        // Clearing first keeps a second initViews call, made for a recreated view, from adding the
        // four entries again.
        items.clear()
        items.add(InsuranceListItem(1, getString(R.string.third_party_insurance), R.drawable.ic_insurance_vehicle_third_party))
        items.add(InsuranceListItem(2, getString(R.string.vehicles_body), R.drawable.ic_insurance_car))
        items.add(InsuranceListItem(3, getString(R.string.motor_insurance), R.drawable.ic_insurance_truck))
        items.add(InsuranceListItem(4, getString(R.string.my_insurances), R.drawable.ic_insurance_purchased))
        insuranceView.setListData(items)
        insuranceView.setOnItemClickListener { _, position ->
            val itemId = items[position].id
            // For example, position 1 gives id 2 and opens body step 1, while id 3 only shows a
            // message; any id outside 1..4 does nothing. The navigating branches cast the host to
            // VehicleActivity and throw ClassCastException under any other activity.
            when (itemId) {
                1 -> {
                    (getBaseActivity() as VehicleActivity).navigateToThirdPartyStep1()
                }
                2 -> {
                    (getBaseActivity() as VehicleActivity).navigateToBodyStep1()
                }
                3 -> {
                    showMessage(R.string.under_developing)
                }
                4 -> {
                    (getBaseActivity() as VehicleActivity).openMyInsurances()
                }
            }
        }
        // True only on the first view after onCreate: that pass calls presenter.loadContent,
        // while later recreated views reuse the cached liveItems without calling the presenter.
        if (firstLoad) {
            presenter.loadContent()
            firstLoad = false
        } else
            insuranceView.setLiveItems(liveItems)
    }

    /**
     * Also assigns insuranceView, which initViews and every callback depend on.
     */
    fun createView(context: Context): View {
        insuranceView = InsuranceIntroductionView(context)
        return insuranceView
    }

    override fun showLoading() {
        insuranceView.showProgress()
    }

    override fun hideLoading() {
        insuranceView.hideProgress()
    }

    override fun showLiveItems(dataList: ArrayList<CardListResponse.Markup>) {
        // Replaces the contents rather than the reference, so setLiveItems always receives this
        // same cached list.
        liveItems.clear()
        liveItems.addAll(dataList)
        insuranceView.setLiveItems(liveItems)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onCreate runs once per fragment instance, so this arms exactly one loadContent for the
        // next initViews.
        firstLoad = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val context = inflater.context
        return createView(context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Attached before super.onViewCreated, so the presenter is ready by the time the base
        // class's view setup runs.
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroyView() {
        presenter.detachView()
        super.onDestroyView()
    }

    override fun onResume() {
        (activity as VehicleActivity).addActionIconToToolbar()
        super.onResume()
    }
}
