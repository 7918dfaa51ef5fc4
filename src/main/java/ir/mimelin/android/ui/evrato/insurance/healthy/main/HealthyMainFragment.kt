/*
 * Builds the insurance introduction view in code and fills its list with two entries, each an id,
 * a title and an icon. A tap starts the activity that the tapped entry's id names.
 */
package ir.mimelin.android.ui.evrato.insurance.healthy.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.insurance.model.InsuranceListItem
import app.ui.base.BaseFragment2
import ir.mimelin.android.R
import ir.mimelin.android.ui.evrato.insurance.InsuranceIntroductionView
import ir.mimelin.android.ui.evrato.insurance.dana.DanaActivity
import ir.mimelin.android.ui.evrato.insurance.personal.PersonalActivity
import org.jetbrains.anko.support.v4.intentFor

/** The main page of health insurance: the insurance introduction with its kinds, Dana health insurance and personal insurances. */
class HealthyMainFragment : BaseFragment2() {

    private lateinit var insuranceView: InsuranceIntroductionView
    private val items = ArrayList<InsuranceListItem>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        insuranceView = InsuranceIntroductionView(inflater.context)
        return insuranceView
    }

    override fun initViews(view: View) {
        // Cleared first, so a second initViews on the same fragment does not double the entries.
        items.clear()
        items.add(InsuranceListItem(1, getString(R.string.dana_helth_insurance), R.drawable.ic_heart))
        items.add(InsuranceListItem(2, getString(R.string.personal_insurances), R.drawable.dana_personal_insurance))
        insuranceView.setListData(items)
        // Dispatch goes by the item's id, not its position, so reordering the list keeps each
        // entry's target. An id with no branch does nothing.
        insuranceView.setOnItemClickListener { _, position ->
            when (items[position].id) {
                1 -> startActivity(intentFor<DanaActivity>())
                // PersonalActivity is started with extra_page_action set to 1.
                2 -> startActivity(intentFor<PersonalActivity>("extra_page_action" to 1))
            }
        }
    }

    companion object {
        fun newInstance() = HealthyMainFragment()
    }
}
