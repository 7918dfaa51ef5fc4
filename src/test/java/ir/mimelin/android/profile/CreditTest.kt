/*
 * Drives the profile's credit page and the screens it opens against the test server, as the seed
 * user 09120000001, whose credit and one saved account freshWallet resets before each test. Each
 * test signs in, opens the main screen on a profile page with profileTab and taps through with the
 * ProfileTest helpers. It then checks both what the screens show and what reached the server,
 * through requests(path) and server.store(). Credit is kept in toman in the store and shown with
 * thousands separators, while the withdrawal request carries rials.
 */
package ir.mimelin.android.profile

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.top.lib.mpl.view.CardToCardInitiator
import ir.mimelin.android.R
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.profile.tabs.credit.addcredit.AddCreditActivity
import ir.mimelin.android.ui.profile.tabs.credit.authorize.view.AuthorizeActivity
import ir.mimelin.android.ui.profile.tabs.credit.wallet.WalletActivity
import ir.mimelin.android.ui.profile.tabs.credit.withdrawal.view.WithdrawalActivity
import ir.mimelin.android.widget.CustomEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class CreditTest : ProfileTest() {

    /**
     * Runs before each test, because the tests below change this user's credit (to 110,000, 95,000
     * or 1,000 toman) yet expect 100,000 at the start. The withdrawal tests also need exactly this
     * one saved account, whose IBAN they expect in the form and on screen.
     */
    @Before
    fun freshWallet() {
        server.store().user("09120000001").apply {
            creditToman = 100000
            ibans = com.google.gson.JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("iban", "IR820540102680020817909002"); addProperty("fname", "Sara")
                    addProperty("lname", "Ahmadi"); addProperty("bank", "parsian")
                })
            }
        }
    }

    @Test
    fun theCreditPageShowsTheCreditAndOpensItsScreens() {
        signedIn()
        val main = profileTab(1)
        val tabs = main.findViewById<TabLayout>(R.id.tabss)
        // Titles come from each tab's custom TextView, and the selected position 1 shows that
        // profileTab(1) left the ids page chosen.
        assertEquals(listOf("Credit", "My ids", "Settings"), (0 until tabs.tabCount).map { (tabs.getTabAt(it)!!.customView as TextView).text })
        assertEquals(1, tabs.selectedTabPosition)
        tabs.getTabAt(0)!!.select()
        // The credit is filled in after tab 0 is selected, so it is awaited; 100000 in the store
        // is shown as "100,000 toman".
        await { main.findViewById<TextView>(R.id.tvCredit)?.text == "100,000 toman" }
        listOf(R.id.btnAddCredit to AddCreditActivity::class, R.id.btnWithdrawal to WithdrawalActivity::class,
            R.id.btnWallet to WalletActivity::class, R.id.btnAuthorize to AuthorizeActivity::class).forEach { (button, screen) ->
            main.findViewById<View>(button).performClick()
            // started() takes the next started screen off the shadow's list, so each click is
            // matched with the one screen it opened.
            assertEquals(screen.java.name, started(main))
        }
    }

    @Test
    fun theWalletListsWhatCameInAndWentOut() {
        signedIn()
        val main = profileTab(0)
        val wallet = tapToOpen<WalletActivity>(main, main.findViewById(R.id.btnWallet))
        val rows = wallet.findViewById<RecyclerView>(R.id.rv)
        await { rows.adapter!!.itemCount == 1 }
        // The wallet rows come from the server, so they are awaited first; the first page it asks
        // for is numbered 0.
        assertEquals("0", requests("user/wallet/details").last().query["page"])
    }

    @Test
    fun addedCreditIsPaidAtTheBankAndRaisesTheCredit() {
        signedIn()
        val main = profileTab(0)
        val screen = tapToOpen<AddCreditActivity>(main, main.findViewById(R.id.btnAddCredit))
        val chips = screen.findViewById<RecyclerView>(R.id.rv)
        // The first amount chip fills the price field with 10000, the same amount later sent as
        // amountToman.
        chips.layoutManager!!.findViewByPosition(0)!!.performClick()
        assertEquals("10000", screen.findViewById<CustomEditText>(R.id.etPrice).text)
        screen.findViewById<View>(R.id.btnSubmit).performClick()
        tapDialogButton(DialogInterface.BUTTON_POSITIVE)
        var bank: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // The started screens are one list for all activities: the bank's page is the one to answer.
        await { generateSequence { shadowOf(screen).nextStartedActivityForResult }
            .firstOrNull { it.intent.component?.className == CardToCardInitiator::class.java.name }?.also { bank = it } != null }
        // Set before the bank screen is built, so the CardToCardInitiator created here finishes as
        // paid. Its result code and intent are then handed back to the add-credit screen as if the
        // bank had returned.
        CardToCardInitiator.setNextPaymentPaid(true)
        val sdk = shadowOf(Robolectric.buildActivity(CardToCardInitiator::class.java, bank!!.intent).create().get())
        shadowOf(screen).receiveResult(bank!!.intent, sdk.resultCode, sdk.resultIntent)
        await { requests("mpl/parsian/validate").isNotEmpty() }
        assertEquals("10000", requests("transaction/credit/add").last().form["amountToman"])
        // 100,000 + 10,000 gives the 110,000 awaited in the store and then on the credit page.
        await { server.store().user("09120000001").creditToman == 110000L }
        // back on the credit page, it shows the credit as it is now
        main.findViewById<TabLayout>(R.id.tabss).apply { getTabAt(1)!!.select(); getTabAt(0)!!.select() }
        await { main.findViewById<TextView>(R.id.tvCredit).text == "110,000 toman" }
    }

    @Test
    fun aWithdrawalGoesToTheChosenAccountAndLeavesTheCredit() {
        signedIn()
        val main = profileTab(0)
        val screen = tapToOpen<WithdrawalActivity>(main, main.findViewById(R.id.btnWithdrawal))
        // Unlike the credit page, this screen shows the credit without the unit; it is filled
        // after the screen opens, so it is awaited.
        await { screen.findViewById<TextView>(R.id.tvCredit).text == "100,000" }
        chooseTheAccount(screen)
        screen.findViewById<CustomEditText>(R.id.etPrice).setText("5000")
        screen.findViewById<View>(R.id.btnSubmit).performClick()
        tapDialogButton(DialogInterface.BUTTON_POSITIVE)
        await { requests("transaction/credit/withdrawal").isNotEmpty() }
        val sent = requests("transaction/credit/withdrawal").last()
        assertEquals("IR820540102680020817909002", sent.form["iban"])
        // The 5000 toman typed is sent as 50000 rials (ten rials to the toman), and the shown
        // credit drops to 100,000 − 5,000 = 95,000.
        assertEquals("50000", sent.form["amountRial"])
        await { screen.findViewById<TextView>(R.id.tvCredit).text == "95,000" }
    }

    @Test
    fun noMoreThanTheCreditCanBeWithdrawn() {
        signedIn()
        val main = profileTab(0)
        val screen = tapToOpen<WithdrawalActivity>(main, main.findViewById(R.id.btnWithdrawal))
        await { screen.findViewById<TextView>(R.id.tvCredit).text == "100,000" }
        // With no account chosen and no amount typed, submit stops at the no-account toast.
        screen.findViewById<View>(R.id.btnSubmit).performClick()
        awaitToast(screen.getString(R.string.no_sheba_selected))
        chooseTheAccount(screen)
        // 100001 is one toman above the shown credit of 100,000, so the screen itself refuses it
        // with a toast.
        screen.findViewById<CustomEditText>(R.id.etPrice).setText("100001")
        screen.findViewById<View>(R.id.btnSubmit).performClick()
        awaitToast(screen.getString(R.string.credit_not_enough_for_withdrawal))
        // The server checks too: the credit was spent elsewhere since the screen showed it.
        server.store().user("09120000001").creditToman = 1000
        screen.findViewById<CustomEditText>(R.id.etPrice).setText("5000")
        screen.findViewById<View>(R.id.btnSubmit).performClick()
        tapDialogButton(DialogInterface.BUTTON_POSITIVE)
        // The server names the 1000 it holds in its message, and the store's credit stays 1000
        // after the refusal.
        awaitToast("You can withdraw at most your credit (1000 toman).")
        assertEquals(1000L, server.store().user("09120000001").creditToman)
    }

    /**
     * Opens the account picker from the account field, waits for its first row to be laid out, and
     * taps it with a touch at its centre; the IBAN saved by freshWallet must then appear on the
     * screen.
     */
    private fun chooseTheAccount(screen: WithdrawalActivity) {
        screen.findViewById<View>(R.id.tvSheba).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        val rows = sheet.findViewById<RecyclerView>(R.id.rv)
        await { rows.layoutManager!!.findViewByPosition(0) != null }
        rows.tapRow(0)
        assertEquals("IR820540102680020817909002", screen.findViewById<TextView>(R.id.tvShebaInfo).text)
    }

    @Test
    fun theIdentityCheckShowsItsStatus() {
        signedIn()
        val main = profileTab(0)
        val checked = tapToOpen<AuthorizeActivity>(main, main.findViewById(R.id.btnAuthorize))
        // The seed user is shown as verified, while the second user is shown the explanation card
        // and no status details.
        await { checked.findViewById<TextView>(R.id.tvStatus).text == checked.getString(R.string.account_verified) }
        signedIn("09120000002", "secret2")
        val other = profileTab(0)
        val unchecked = tapToOpen<AuthorizeActivity>(other, other.findViewById(R.id.btnAuthorize))
        await { unchecked.findViewById<View>(R.id.cvExplainNotAuthorized).visibility == View.VISIBLE }
        assertTrue(unchecked.findViewById<View>(R.id.cvStatusDetails).visibility == View.GONE)
    }
}
