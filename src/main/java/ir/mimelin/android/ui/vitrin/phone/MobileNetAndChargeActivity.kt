/*
 * Builds a tabbed top-up screen whose tabs depend on an optional JSON request in the launching
 * intent. With no request, or one that cannot be read, it shows three tabs in order: charge,
 * package purchase and direct charge. A request parsed by Gson into MobileTopUpTransactionRequest
 * leaves exactly one tab: direct charge if isDirect is set, otherwise charge. After the tabs are
 * added, the intent also picks the starting tab and the toolbar title.
 */
package ir.mimelin.android.ui.vitrin.phone

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.topup.directcharge.DirectChargeFragment
import ir.mimelin.android.ui.vitrin.phone.internet.view.InternetChargeFragment
import app.ui.purchase.packages.BuyPackageFragment
import ir.mimelin.android.utils.Logger
import com.google.gson.Gson
import dagger.android.DispatchingAndroidInjector
import dagger.android.support.HasSupportFragmentInjector
import ir.mimelin.android.R
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.ui.base.view.BaseTabedActivity
import javax.inject.Inject

class MobileNetAndChargeActivity : BaseTabedActivity(), HasSupportFragmentInjector {

    /**
     * These flags are only read after the request is parsed, and they decide which fragments are
     * added; all start true so the no-request case gets every tab.
     */
    private var showDirectTab = true
    private var showMobileTab = true
    private var showDefaultTab = true

    @Inject
    lateinit var gson: Gson

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val intent = intent
        if (intent != null && intent.hasExtra("param_request")) {
            Logger.log("request_param " + intent.getStringExtra("param_request"))
            try {
                // Malformed JSON throws and is caught below; a null string makes Gson return null,
                // which the is-check then rejects.
                val request = gson.fromJson(intent.getStringExtra("param_request"), MobileTopUpTransactionRequest::class.java)
                Logger.log("request_param $request")
                if (request is MobileTopUpTransactionRequest) {
                    // For example, isDirect = true gives direct true and mobile false, and false
                    // gives the reverse, so one of the two is always dropped along with the
                    // package tab.
                    showDirectTab = request.isDirect
                    showMobileTab = !request.isDirect
                    showDefaultTab = false
                }
            } catch (ignored: Exception) {
                // an unreadable request keeps the default tabs
            }
        }
        // The order of these adds sets the tab indexes: charge 0, package 1, direct 2 when all
        // three are shown.
        if (showMobileTab)
            addFragmentWithTitleRes(InternetChargeFragment.newInstance(getIntent()?.extras), R.string.charge)
        if (showDefaultTab)
            addFragmentWithTitleRes(BuyPackageFragment.newInstance(), R.string.buyPackage)
        if (showDirectTab)
            addFragmentWithTitleRes(DirectChargeFragment.newInstance(getIntent()?.extras), R.string.directCharge)

        intent?.let {
            // The default position 2 is the direct charge tab when all three tabs are present.
            setCurrentTab(it.getIntExtra("param_position", 2))
            // A missing title becomes an empty toolbar title.
            setToolbarTitle(it.getStringExtra("param_title") ?: "")
        }
    }

    /**
     * Injected injector handed to the hosted fragments through HasSupportFragmentInjector.
     */
    @Inject
    lateinit var fragmentDispatchingAndroidInjector: DispatchingAndroidInjector<Fragment>
    override fun supportFragmentInjector(): DispatchingAndroidInjector<Fragment> = fragmentDispatchingAndroidInjector
}
