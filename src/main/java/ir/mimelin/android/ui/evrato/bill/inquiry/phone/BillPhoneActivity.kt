/*
 * Builds a two-tab screen with mobile top-up at index 0 and fixed-line bill inquiry at index 1.
 * One phone extra from the intent is routed to whichever tab is requested. Both phone fields must
 * be set before the fragments are created, because each is passed into a newInstance call. The tab
 * is selected only after both tabs exist.
 */
package ir.mimelin.android.ui.evrato.bill.inquiry.phone

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseTabedActivity
import app.ui.bill.lookup.BillInquiryFragment as PhoneBillInquiryFragment
import app.topup.mobile.MobileTopUpFragment
import javax.inject.Inject

class BillPhoneActivity : BaseTabedActivity(), HasSupportFragmentInjector {
    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>
    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector
    var phoneNumber: String = ""
    var alternatePhoneNumber: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent != null) {
            // param_position decides which tab receives param_phone: 0 goes to top-up and 1 to the
            // fixed-line bill. A missing position counts as the fixed-line tab (1), which opens by default.
            if (intent.getIntExtra("param_position", -1) == 0) {
                phoneNumber = intent.getStringExtra("param_phone") ?: ""
            }
            if (intent.getIntExtra("param_position", 1) == 1) {
                alternatePhoneNumber = intent.getStringExtra("param_phone") ?: ""
            }
        }
        addFragmentWithTitleRes(MobileTopUpFragment.newInstance(phoneNumber), R.string.top_up)
        addFragmentWithTitleRes(PhoneBillInquiryFragment.newInstance(alternatePhoneNumber), R.string.fixed_phone_bill)

        // The fallback of 1 matches the fixed-line check above, so the tab that opens is the one
        // that received the phone.
        intent?.let { setCurrentTab(it.getIntExtra("param_position", 1)) }
        setToolbarTitle(getString(R.string.bill_inquiry))
        // Logs an analytics event with no parameters each time onCreate runs.
        FirebaseAnalytics.getInstance(this).logEvent("entered_bill_activity", null)
    }
}
