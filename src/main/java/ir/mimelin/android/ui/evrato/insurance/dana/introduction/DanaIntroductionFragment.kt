/*
 * Shows the Dana insurance menu, made of four fixed insurance-type entries plus an entry for the
 * user's insurances, alongside a live list that the presenter fills. initViews builds the entries,
 * routes clicks to DanaActivity, and asks the presenter to load content. That content comes back
 * through setItems. The presenter is attached in onViewCreated and detached in onDestroyView.
 */
package ir.mimelin.android.ui.evrato.insurance.dana.introduction

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import ir.mimelin.android.R
import ir.mimelin.android.ui.evrato.insurance.InsuranceIntroductionView
import ir.mimelin.android.ui.evrato.insurance.dana.DanaActivity

import app.model.card.CardListResponse
import app.insurance.model.InsuranceListItem
import app.ui.base.BaseFragment

import app.enums.InsuranceType
import app.insurance.dana.DanaIntroductionPresenter
import app.insurance.dana.DanaIntroductionView
import ir.mimelin.android.utils.Logger

import javax.inject.Inject

class DanaIntroductionFragment : BaseFragment(), DanaIntroductionView {
    private lateinit var mView: InsuranceIntroductionView
    private val logTag = "DanaIntroductionFragment"
    /**
     * Fixed menu entries; each entry's id, not its position, picks the action in the click
     * handler.
     */
    private var items = ArrayList<InsuranceListItem>()
    /**
     * A single list reused for presenter markup; setItems replaces its contents.
     */
    private val liveItems = ArrayList<CardListResponse.Markup>()

    @Inject
    internal lateinit var presenter: DanaIntroductionPresenter<DanaIntroductionView>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun initViews(view: View) {
        Logger.log("$logTag , setUp")
        // Cleared first, so running initViews more than once does not duplicate the five entries.
        items.clear()
        // The display order is third party (2), body (3), fire (1), personal (4), then my
        // insurances (5).
        items.add(InsuranceListItem(
                2,
                getString(R.string.third_party_insurance),
                R.drawable.dana_third_party_insurance
        ))
        items.add(InsuranceListItem(
                3,
                getString(R.string.vehicles_body),
                R.drawable.dana_body_insurance
        ))
        items.add(InsuranceListItem(
                1,
                getString(R.string.fire_insurance),
                R.drawable.dana_disasters_insurance
        ))
        items.add(InsuranceListItem(
                4,
                getString(R.string.personal_insurances),
                R.drawable.dana_personal_insurance
        ))

        items.add(InsuranceListItem(
                5,
                getString(R.string.my_insurances),
                R.drawable.my_insurances
        ))

        mView.setListData(items)
        // Position is mapped to an item id, so reordering the entries keeps each action tied to
        // its entry; an id outside 1 to 5 does nothing.
        mView.setOnItemClickListener { _, position ->
            when (items[position].id) {
                1 -> (getBaseActivity() as DanaActivity).selectInsuranceType(InsuranceType.DISASTERS.value)
                2 -> (getBaseActivity() as DanaActivity).selectInsuranceType(InsuranceType.THIRDPARTY.value)
                3 -> (getBaseActivity() as DanaActivity).selectInsuranceType(InsuranceType.BODY.value)
                4 -> (getBaseActivity() as DanaActivity).selectInsuranceType(InsuranceType.PERSONAL.value)
                5 -> (getBaseActivity() as DanaActivity).openCurrentInsurances()
            }
        }
        // Results arrive later through setItems.
        presenter.loadContent()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        presenter.attachView(this)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return createView(inflater.context)
    }

    override fun onDestroyView() {
        // Detached before the base teardown, pairing the attach in onViewCreated.
        presenter.detachView()
        super.onDestroyView()
    }

    private fun createView(context: Context): View {
        mView = InsuranceIntroductionView(context = context)
        return mView
    }

    override fun setItems(dataList: ArrayList<CardListResponse.Markup>) {
        // The same list object is cleared, refilled and passed to the view on each call.
        liveItems.clear()
        liveItems.addAll(dataList)
        mView.setLiveItems(liveItems)
    }
}
