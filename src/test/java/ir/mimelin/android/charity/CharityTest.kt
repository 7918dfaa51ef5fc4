/*
 * Exercises the charity screen against the test server: opening it from a home tile, a one-off
 * gift paid from wallet credit, and a recurrent gift that is started, tuned and stopped.
 * openCharities builds the screen from the title and key a tile would send. page selects a tab and
 * returns that tab's fragment view once the charities have loaded, and amount taps a row of that
 * view's amount list. Assertions read the requests the server received and the user's balance in
 * the store.
 */
package ir.mimelin.android.charity

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.charity.activation.ui.CharityActivationFragment
import com.google.gson.JsonParser
import ir.mimelin.android.AppTest
import ir.mimelin.android.R
import ir.mimelin.android.cards.tapRow
import ir.mimelin.android.cards.texts
import ir.mimelin.android.ui.evrato.charity.view.CharityActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.widget.ListItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

class CharityTest : AppTest() {

    /** The charity screen as a home charity tile opens it (the type's title and key). */
    private fun openCharities(key: String): CharityActivity {
        // The key selects a charity type. The tile test shows the screen then requesting that
        // type's products, whose charities become the tabs.
        val intent = Intent(RuntimeEnvironment.getApplication(), CharityActivity::class.java)
            .putExtra("param_title", "Charity").putExtra("param_key", key)
        return Robolectric.buildActivity(CharityActivity::class.java, intent).setup().get()
    }

    /** The page of the charity at this tab, once the charities are loaded. */
    private fun CharityActivity.page(position: Int): View {
        // Tabs exist only after the charities load, so the pager must hold enough pages before one
        // is selected.
        await { tabedView.mViewPager.adapter!!.count > position }
        tabedView.mViewPager.currentItem = position
        // The fragment may gain its view only after the tab is selected. The cast throws
        // ClassCastException if another fragment type sits at that position.
        await { (getFragment(position) as CharityActivationFragment).view != null }
        return getFragment(position).requireView()
    }

    /**
     * Returns Unit. The helper waits for the row to be laid out, taps it, then runs the work the
     * tap posted.
     */
    private fun View.amount(position: Int) = findViewById<RecyclerView>(R.id.rv).let {
        await { it.findViewHolderForAdapterPosition(position) != null }
        it.tapRow(position)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theCharityTileOpensOneTabPerCharityOfItsType() {
        signIn()
        val main = launch(MainActivity::class.java)
        var tile: View? = null
        await { main.home()?.view?.findTile("Support an orphan")?.also { tile = it } != null }
        tile!!.performClick()
        val charities = Robolectric.buildActivity(CharityActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        val pager = charities.tabedView.mViewPager
        // This type has two charities, each with its own page, titled in the order the server
        // lists them.
        await { pager.adapter!!.count == 2 }
        assertEquals(listOf("Mehr Orphanage", "Imdad Foundation"), (0 until 2).map { pager.adapter!!.getPageTitle(it).toString() })
        assertTrue(server.received().any { it.path == "/api/products/charity/orphans" })
        assertTrue(charities.page(0).texts().contains("Mehr Orphanage"))
    }

    @Test
    fun aGiftOfTheChosenAmountIsPaidFromCredit() {
        signIn()
        val credit = server.store().user("09120000001").creditToman
        val page = openCharities("orphans").page(0)
        page.findViewById<View>(R.id.btnPay).performClick()
        // Paying before an amount is chosen sends no charity transaction.
        assertTrue(server.received().none { it.path.endsWith("/transaction/goodwill/charity") })

        page.amount(1)
        page.findViewById<View>(R.id.btnPay).performClick()
        await { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // Row 1 is 1000 toman, posted with the first tab's charity id. After the neutral credit
        // button, the balance drops by those same 1000.
        assertEquals(mapOf("amountToman" to "1000", "charityId" to "C101"),
            server.received().last { it.path.endsWith("/transaction/goodwill/charity") }.form)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        await { server.store().user("09120000001").creditToman == credit - 1000 }
    }

    @Test
    fun aRecurrentGiftIsStartedTunedAndStopped() {
        signIn()
        val page = openCharities("orphans").page(1)
        page.findViewById<View>(R.id.livActiveContinuousPayment).performClick()
        // Row 3 and the weekly choice below set the recurrent amount and period.
        page.amount(3)
        page.findViewById<View>(R.id.rbWeekly).performClick()
        // The credit arrives with GET user/info; until then it covers no gift and activation is refused.
        await { page.findViewById<TextView>(R.id.tvCurrentCreditForActive).text.contains(Regex("covers [1-9]")) }
        page.findViewById<View>(R.id.btnActive).performClick()
        await { page.findViewById<View>(R.id.cvDisabling).visibility == View.VISIBLE }
        // The start request is a JSON body. Weekly is sent as period 7 and row 3 as amount 50000,
        // while the page text shows 5000.
        val started = JsonParser.parseString(server.received().last { it.method == "POST" && it.path.endsWith("/recurrent/charity") }.body).asJsonObject
        assertEquals("C102", started.get("charityId").asString)
        assertEquals(7, started.get("period").asInt)
        assertEquals(50000, started.get("amount").asInt)
        assertTrue(page.findViewById<TextView>(R.id.tvYourCharityIsActive).text.contains("5000"))

        page.findViewById<View>(R.id.livNotifyAfterOverCredit).performClick()
        await { server.received().any { it.method == "PATCH" } }
        // The started gift's id is the last path segment of the PATCH. It is kept to check which
        // gift the DELETE stops.
        val id = server.received().last { it.method == "PATCH" }.path.substringAfterLast('/')
        assertTrue(JsonParser.parseString(server.received().last { it.method == "PATCH" }.body).asJsonObject.get("notifyAfterOverCredit").asBoolean)

        page.findViewById<View>(R.id.btnDisable).performClick()
        await { page.findViewById<View>(R.id.viewForPayment).visibility == View.VISIBLE }
        // Stopping sends a DELETE for the same id, hides the stop card and shows the payment view
        // again.
        assertEquals("/api/schedule/payment/recurrent/all/$id", server.received().last { it.method == "DELETE" }.path)
        assertEquals(View.GONE, page.findViewById<View>(R.id.cvDisabling).visibility)

        // Started again on the same page, the new gift is the one tuned and stopped.
        page.findViewById<View>(R.id.livActiveContinuousPayment).performClick()
        page.findViewById<View>(R.id.btnActive).performClick()
        await { page.findViewById<View>(R.id.cvDisabling).visibility == View.VISIBLE }
        page.findViewById<View>(R.id.livNotifyAfterOverCredit).performClick()
        // The switch must show as checked before the gift is stopped.
        await { page.findViewById<ListItemView>(R.id.livNotifyAfterOverCredit).isSwitchChecked() }
        page.findViewById<View>(R.id.btnDisable).performClick()
        await { page.findViewById<View>(R.id.viewForPayment).visibility == View.VISIBLE }
        // The second gift has a new id, so its DELETE path differs from the first one.
        assertTrue(server.received().last { it.method == "DELETE" }.path.substringAfterLast('/') != id)
    }

    @Test
    fun theUsersActiveRecurrentGiftShowsOnItsCharity() {
        signIn()
        val page = openCharities("patients").page(0)
        // The store already holds an active gift for this charity, so the page opens showing the
        // stop card and that gift's 2000.
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.cvDisabling).visibility)
        assertTrue(page.findViewById<TextView>(R.id.tvYourCharityIsActive).text.contains("2000"))
    }
}
