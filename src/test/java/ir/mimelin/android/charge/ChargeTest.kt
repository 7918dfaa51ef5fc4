/*
 * Drives the mobile charge hub under Robolectric against the test server, checking which tabs
 * open, which top-up and internet package requests are posted, and how wallet credit changes. Each
 * test signs in and builds the hub from an intent shaped like the one the home screen sends. It
 * reaches a tab's fragment through tab, taps amount rows through the RecyclerView tap helper, and
 * pays through payFromCredit, which returns only after the server has seen the credit payment.
 * lastPost then reads the form of the newest matching POST, so each assertion sees only the
 * request of the latest purchase.
 */
package ir.mimelin.android.charge

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import androidx.viewpager.widget.ViewPager
import app.topup.directcharge.DirectChargeFragment
import app.ui.purchase.packages.BuyPackageFragment
import com.google.gson.Gson
import ir.mimelin.android.AppTest
import ir.mimelin.android.R
import ir.mimelin.android.cards.tap
import ir.mimelin.android.cards.tapRow
import ir.mimelin.android.cards.texts
import ir.mimelin.android.data.model.api.transaction.MobileTopUpTransactionRequest
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.vitrin.phone.MobileNetAndChargeActivity
import ir.mimelin.android.ui.vitrin.phone.internet.view.InternetChargeFragment
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.OperatorListRadioGroup
import app.enums.Operator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class ChargeTest : AppTest() {

    /** The hub as the home page's charge row opens it (tile position and title). */
    private fun openHub(position: Int, title: Int = R.string.charge): MobileNetAndChargeActivity {
        val context = RuntimeEnvironment.getApplication()
        // param_position picks the tab the pager opens on. The tab lookups in these tests show 0
        // for the operator charge, 1 for packages and 2 for direct top-up. The title does not
        // change which tab opens.
        val intent = Intent(context, MobileNetAndChargeActivity::class.java)
            .putExtra("param_position", position).putExtra("param_title", context.getString(title))
        // setup runs the activity through create, start, resume and visible, so the pager exists
        // when the hub is returned.
        return Robolectric.buildActivity(MobileNetAndChargeActivity::class.java, intent).setup().get()
    }

    private inline fun <reified T : Fragment> MobileNetAndChargeActivity.tab(): View {
        // singleOrNull keeps the wait going while no fragment of type T, or more than one, is
        // attached or has a view. That way single on the next line does not throw for a wrong
        // count.
        await { supportFragmentManager.fragments.filterIsInstance<T>().singleOrNull()?.view != null }
        return supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()
    }

    /** Taps the row at position once it is laid out. */
    private fun RecyclerView.tap(position: Int) {
        // A row's view holder exists only after layout, so the wait comes before the tap. Idling
        // the main looper afterwards lets work posted by the click, such as filling the price
        // field, run before the caller asserts.
        await { findViewHolderForAdapterPosition(position) != null }
        tapRow(position)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The payment dialog of the created transaction: pays it from the wallet credit. */
    private fun payFromCredit() {
        await { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // The neutral button of the newest alert is the credit choice. A second tap would need a
        // new dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        // The wait ends only when the server has received the credit payment, so callers can read
        // the stored balance or the last POST right after.
        await { server.received().any { it.path.endsWith("/pay/credit") } }
    }

    /**
     * last throws NoSuchElementException when no POST to that path was received, which fails the
     * test before any form comparison.
     */
    private fun lastPost(path: String) = server.received().last { it.method == "POST" && it.path.endsWith(path) }

    @Test
    fun theInternetPackageTileOpensTheHubOnThePackagesTab() {
        signIn()
        val main = launch(MainActivity::class.java)
        lateinit var tile: View
        // The home fragment and its tiles load asynchronously, so the tile is captured inside the
        // wait instead of being looked up once.
        await { main.home()?.view?.findTile(main.getString(R.string.internet_package))?.also { tile = it } != null }
        tile.performClick()
        // The tile starts the hub by an intent. The hub is built from that same intent, so it
        // carries the tile's own position and title.
        val opened = shadowOf(main).nextStartedActivity
        val hub = Robolectric.buildActivity(MobileNetAndChargeActivity::class.java, opened).setup().get()

        val pager = hub.tabedView.mViewPager
        assertEquals(3, pager.adapter!!.count)
        assertTrue(hub.getFragment(pager.currentItem) is BuyPackageFragment)
    }

    @Test
    fun aSpecialOfferOpensOnlyTheDirectTopUpWithItsAmount() {
        signIn()
        val context = RuntimeEnvironment.getApplication()
        // The offer carries its price in rial. The field shows it in toman, so 500000 rial is
        // asserted below as 50000, and the amount list holds a single entry displayed as 50.
        val special = MobileTopUpTransactionRequest(type = "normal", priceRial = "500000", isDirect = true, themeId = R.style.AppTheme_Charge)
        val intent = Intent(context, MobileNetAndChargeActivity::class.java).putExtra("param_position", 2)
            .putExtra("param_request", Gson().toJson(special)).putExtra("param_theme", special.themeId)
            .putExtra("param_title", context.getString(R.string.special_offer))
        val hub = Robolectric.buildActivity(MobileNetAndChargeActivity::class.java, intent).setup().get()

        // A direct offer leaves the pager with one tab only.
        assertEquals(1, hub.tabedView.mViewPager.adapter!!.count)
        val direct = hub.tab<DirectChargeFragment>()
        assertEquals("50000", direct.findViewById<CustomEditText>(R.id.etPrice).text)
        assertEquals(listOf("50"), (direct.findViewById<RecyclerView>(R.id.rv).adapter as ir.mimelin.android.adapter.ChargeAmountAdapter).items.map { it.displayPrice })
    }

    @Test
    fun aDirectTopUpOfTheChosenAmountIsPaidFromCredit() {
        signIn()
        // The balance in toman before buying, compared after payment.
        val credit = server.store().user("09120000001").creditToman
        val direct = openHub(2, R.string.buy_charge).tab<DirectChargeFragment>()
        direct.findViewById<CustomEditText>(R.id.etPhone).setText("09121234567")
        direct.findViewById<RecyclerView>(R.id.rv).tap(1)
        // Row 1 fills the price field with 2000 toman. The posted form carries it as 20000 rial,
        // and the wallet drops by the same 2000 toman.
        assertEquals("2000", direct.findViewById<CustomEditText>(R.id.etPrice).text)
        direct.findViewById<View>(R.id.btnBuy).performClick()
        payFromCredit()

        val topUp = lastPost("/transaction/mobile/topup").form
        // No operator was picked here, so the posted operator is the one the app chose for this
        // number. isdirect true marks a direct top-up.
        assertEquals(mapOf("operator" to "mci", "priceRial" to "20000", "isdirect" to "true", "type" to "normal", "mobile" to "09121234567"), topUp)
        await { server.store().user("09120000001").creditToman == credit - 2000 }
        // A freshly opened hub reads recent numbers from its data manager, which shows the paid
        // number was stored.
        val recent = openHub(2).dataManager.getRecentlyUsedNumbers().numbers.map { it.phoneNumber }
        assertTrue(recent.contains("09121234567"))
    }

    @Test
    fun aNumberWithAnUnknownPrefixIsToppedUpOnTheOperatorTheUserPicks() {
        signIn()
        val direct = openHub(2).tab<DirectChargeFragment>()
        direct.findViewById<CustomEditText>(R.id.etPhone).setText("09981234567")
        direct.findViewById<RecyclerView>(R.id.rv).tap(0)
        // For this number the buy button opens a sheet of operators instead of posting right away.
        direct.findViewById<View>(R.id.btnBuy).performClick()

        val sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        assertTrue(sheet.window!!.decorView.texts().contains(Operator.RIGHTEL.persianName))
        sheet.window!!.decorView.tap(Operator.RIGHTEL.persianName)
        // The request is matched on this number so that an earlier top-up cannot satisfy the wait.
        await { server.received().any { it.path.endsWith("/transaction/mobile/topup") && it.form["mobile"] == "09981234567" } }
        assertEquals("rightel", lastPost("/transaction/mobile/topup").form["operator"])
    }

    @Test
    fun anInternetPackageIsListedByOperatorAndSimTypeAndLeftUnpaidAtTheBank() {
        signIn()
        val hub = openHub(1, R.string.internet_package)
        val packages = hub.tab<BuyPackageFragment>()
        packages.findViewById<CustomEditText>(R.id.etPhone).setText("09351234567")
        // The packages are fetched for the number. The asserted path shows the operator and SIM
        // type the app derived from it.
        packages.findViewById<View>(R.id.btnGetPackages).performClick()
        val list = packages.findViewById<RecyclerView>(R.id.rvPackages)
        await { list.adapter!!.itemCount == 2 }
        assertTrue(server.received().any { it.path == "/api/services/mobile/internet/irancell/prepaid/09351234567" })

        list.tap(0)
        // Tapping row 0 grows the list from two rows to three, and the package is then tapped at
        // position 1.
        await { list.adapter!!.itemCount == 3 }
        list.tap(1)
        await { packages.findViewById<View>(R.id.cvBuyButton).visibility == View.VISIBLE }
        packages.findViewById<View>(R.id.btnBuy).performClick()
        // The internet transaction is posted before its payment dialog shows, so its form can be
        // checked while the dialog is open.
        await { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        assertEquals(mapOf("operator" to "irancell", "packageId" to "mtn-d2", "mobile" to "09351234567", "priceRial" to "65400", "simType" to "prepaid"),
            lastPost("/transaction/mobile/internet").form)

        // The positive button sends payment to the bank, which the hub starts for a result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        var bank: Intent? = null
        await { shadowOf(hub).nextStartedActivityForResult?.intent?.also { bank = it } != null }
        // The bank page is built from the captured intent. Whatever result it set during setup is
        // handed back to the hub, and the hub then reports that the payment was not done.
        val page = Robolectric.buildActivity(com.top.lib.mpl.view.CardToCardInitiator::class.java, bank).setup().get()
        shadowOf(hub).receiveResult(bank, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(hub.window.decorView.texts().contains(hub.getString(R.string.payment_not_done)))
        // The transaction id comes from the bank init request. The store still marks that
        // transaction as not paid.
        val id = server.received().last { it.path.endsWith("/mpl/parsian/init") }.form["identifier"]!!
        assertFalse(server.store().transaction("09120000001", id).getAsJsonObject("paymentDetails").get("payed").asBoolean)
    }

    @Test
    fun aChargeOfTheChosenOperatorIsBoughtWithoutANumber() {
        signIn()
        val charge = openHub(0, R.string.internet_package).tab<InternetChargeFragment>()
        // Buying before any amount is chosen posts no non-direct top-up.
        charge.findViewById<View>(R.id.btnBuy).performClick()
        assertFalse(server.received().any { it.path.endsWith("/transaction/mobile/topup") && it.form["isdirect"] == "false" })

        charge.findViewById<OperatorListRadioGroup>(R.id.rgOperator).findViewById<View>(R.id.rbRightelTransport).performClick()
        charge.findViewById<RecyclerView>(R.id.rv).tap(2)
        charge.findViewById<View>(R.id.btnBuy).performClick()
        payFromCredit()
        // With no number entered, the form has no mobile field and isdirect is false. Row 2 of the
        // list is sent as 50000 rial.
        assertEquals(mapOf("operator" to "rightel", "priceRial" to "50000", "isdirect" to "false"), lastPost("/transaction/mobile/topup").form)
    }
}
