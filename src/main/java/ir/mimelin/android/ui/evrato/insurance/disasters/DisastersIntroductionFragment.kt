/*
 * Builds an InsuranceIntroductionDescriptionView in code and sets its title, description and
 * drawable from resources. The page has no logic of its own.
 */
package ir.mimelin.android.ui.evrato.insurance.disasters

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.BaseFragment
import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.InsuranceIntroductionDescriptionView
import ir.mimelin.android.utils.ResourceUtils

/** The start of the disaster insurance graph: what fire and disaster insurance covers, as the introduction description. */
class DisastersIntroductionFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        InsuranceIntroductionDescriptionView(inflater.context).apply {
            // 16dp on the sides and top and none at the bottom, so the description runs to the
            // bottom edge.
            setPadding(ResourceUtils.dpToPx(16), ResourceUtils.dpToPx(16), ResourceUtils.dpToPx(16), 0)
            setValues(getString(R.string.disasters_insurance), getString(R.string.disasters_insurance_description), R.drawable.dana_disasters_insurance)
        }
}
