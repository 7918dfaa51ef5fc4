/*
 * Hosts the bill screens as tabs: my bills, bill inquiry and payment, and services, added in that
 * order. It then selects the tab given by the launching intent, sets a fixed toolbar title, and
 * logs a Firebase select-content event.
 */
package ir.mimelin.android.ui.evrato.bill

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.ui.base.BaseView
import app.bill.inquiry2.BillInquiryFragment
import app.ui.evrato.services.ServicesFragment
import com.google.firebase.analytics.FirebaseAnalytics
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseTabedActivity
import ir.mimelin.android.ui.evrato.bill.my_bills.BillMyBillsFragment
import javax.inject.Inject

class BillActivity : BaseTabedActivity(), HasSupportFragmentInjector, BaseView {
    /**
     * Filled by Dagger and returned from supportFragmentInjector so the child tab fragments can
     * get their own injections.
     */
    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>

    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addFragmentWithTitleRes(BillMyBillsFragment.create(), R.string.bills)
        addFragmentWithTitleRes(BillInquiryFragment.newInstance(), R.string.pay_bills)
        addFragmentWithTitleRes(ServicesFragment.create(), R.string.services)

        intent?.also {
            // The tabs must already be added, since this index refers to them. Without the extra,
            // index 1 selects the second tab added, the inquiry fragment.
            val index = it.getIntExtra("param_position", 1)
            setCurrentTab(index)
        }

        val title = getString(R.string.bill_inquiry)
        setToolbarTitle(title)

        val bundle = Bundle()
        // Marks this screen as the Bill item. Because it runs in onCreate, the event is logged
        // again whenever the activity is recreated.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Bill")
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "evrato_item")
        FirebaseAnalytics.getInstance(this).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }
}
