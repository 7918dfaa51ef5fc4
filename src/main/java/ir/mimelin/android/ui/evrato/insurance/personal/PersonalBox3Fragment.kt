/*
 * Builds an InsuranceIntroductionDescriptionView in code and sets the personal insurance title,
 * description and drawable on it. newInstance takes no arguments, so every instance shows the same
 * text.
 */
package ir.mimelin.android.ui.evrato.insurance.personal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.base.BaseFragment2
import ir.mimelin.android.R
import ir.mimelin.android.ui.useful.InsuranceIntroductionDescriptionView
import ir.mimelin.android.utils.ResourceUtils

/** The personal insurance page: what personal insurance covers, as the introduction description. */
class PersonalBox3Fragment : BaseFragment2() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        InsuranceIntroductionDescriptionView(inflater.context).apply {
            // 16dp on the sides and top and none at the bottom, matching the disasters
            // introduction page.
            setPadding(ResourceUtils.dpToPx(16), ResourceUtils.dpToPx(16), ResourceUtils.dpToPx(16), 0)
            setValues(getString(R.string.personal_insurances), getString(R.string.personal_insurance_description), R.drawable.dana_personal_insurance)
        }

    companion object {
        fun newInstance() = PersonalBox3Fragment()
    }
}
