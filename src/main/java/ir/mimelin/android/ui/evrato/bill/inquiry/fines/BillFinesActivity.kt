/*
 * Builds a two-tab bill inquiry screen, with general inquiry at index 0 and fines at index 1.
 * onCreate reads the intent extras first, then adds the tabs, then selects one. The barcode must
 * be read before the fines fragment is created, because it is passed into newInstance.
 */
package ir.mimelin.android.ui.evrato.bill.inquiry.fines

import android.os.Bundle
import androidx.fragment.app.Fragment
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseTabedActivity
import app.bill.inquiry.detail.BillInquiryFragment
import app.bill.inquiry.fines.BillFinesFragment
import javax.inject.Inject

class BillFinesActivity : BaseTabedActivity(), HasSupportFragmentInjector {
    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>
    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector
    /**
     * Stays empty when the intent asks for tab 0, so the fines fragment then starts without a
     * barcode.
     */
    var barcode: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent != null) {
            // The barcode is read only when the fines tab (index 1) is requested. A missing
            // position defaults to the fines tab, so the barcode is read then too.
            if (intent.getIntExtra("param_position", 1) == 1) {
                barcode = intent.getStringExtra("param_barcode") ?: ""
            }
        }

        addFragmentWithTitleRes(BillInquiryFragment.newInstance(), R.string.identifier_to_store_bills)
        addFragmentWithTitleRes(BillFinesFragment.newInstance(barcode), R.string.my_fines)
        // Uses the same fallback of 1 as the barcode check, so a missing position both opens fines
        // and hands it the barcode.
        intent?.let { setCurrentTab(it.getIntExtra("param_position", 1)) }
        setToolbarTitle(getString(R.string.bill_inquiry))
    }
}
