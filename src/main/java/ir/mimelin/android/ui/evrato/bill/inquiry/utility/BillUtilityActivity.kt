/*
 * Builds a three-tab utility bill screen for gas, electricity and water, in that tab order. A
 * single bill_id extra goes only to the tab the intent selects. Each fragment takes its own field,
 * and the fields are set before the fragments are created, so tabs that were not selected start
 * with an empty id. The selected tab is set last, after all three tabs are added.
 */
package ir.mimelin.android.ui.evrato.bill.inquiry.utility

import android.os.Bundle
import androidx.fragment.app.Fragment
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseTabedActivity
import app.bill.electricity.inquiry.BillInquiryFragment as ElectricityBillInquiryFragment
import app.ui.gas.bill.GasBillFragment
import app.bill.water.inquiry.WaterBillInquiryFragment
import javax.inject.Inject

class BillUtilityActivity : BaseTabedActivity(), HasSupportFragmentInjector {
    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector

    /**
     * Passed to the water fragment at tab 2.
     */
    var billIdentifier: String = ""
    /**
     * Passed to the electricity fragment at tab 1.
     */
    var billId: String = ""
    /**
     * Passed to the gas fragment at tab 0.
     */
    var utilityBillId: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The single bill_id extra is routed to one tab by param_position: 0 is gas, 1 is
        // electricity and 2 is water. With no position, the id goes to the water tab (2), which
        // opens by default.
        if (intent != null) {
            // The -1 fallback here and at the next check keeps gas and electricity from taking the
            // id when no position is given.
            if (intent.getIntExtra("param_position", -1) == 0) {
                utilityBillId = intent.getStringExtra("bill_id") ?: ""
            }

            if (intent.getIntExtra("param_position", -1) == 1) {
                billId = intent.getStringExtra("bill_id") ?: ""
            }

            if (intent.getIntExtra("param_position", 2) == 2) {
                billIdentifier = intent.getStringExtra("bill_id") ?: ""
            }
        }



        addFragmentWithTitleRes(GasBillFragment.newInstance(utilityBillId), R.string.gas)
        addFragmentWithTitleRes(ElectricityBillInquiryFragment.newInstance(billId), R.string.electricity_fee)
        addFragmentWithTitleRes(WaterBillInquiryFragment.newInstance(billIdentifier), R.string.water)

        // The fallback of 2 matches the water check above, so with no position the water tab both
        // opens and holds the id.
        intent?.let { setCurrentTab(it.getIntExtra("param_position", 2)) }
        setToolbarTitle(getString(R.string.bill_inquiry))
    }
}
