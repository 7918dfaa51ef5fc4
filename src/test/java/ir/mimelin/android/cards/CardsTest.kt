/*
 * Covers the cards hub and adding cards. The tests check which tab the hub opens on, given its
 * intent extras or the home-screen widget. They also check that a card's bank is found as its
 * number is typed, and that own cards and others' cards are stored apart. Finally, they cover
 * refusing short or unknown numbers and removing a card from the list.
 */
package ir.mimelin.android.cards

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import app.card.model.DebitCard
import app.model.user.BillGroup
import ir.mimelin.android.AppTest
import ir.mimelin.android.R
import ir.mimelin.android.ui.evrato.cards.CardsListActivity
import ir.mimelin.android.ui.evrato.cards.cards.add.view.AddCardActivity
import ir.mimelin.android.ui.widgets.StackWidgetDestCardProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class CardsTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Without extras, the hub opens on tab 2; tab() reads the pager's current item.
     */
    private fun hub(intent: Intent = Intent(app, CardsListActivity::class.java)) =
        Robolectric.buildActivity(CardsListActivity::class.java, intent).setup().get()

    private fun CardsListActivity.tab() = tabedView.mViewPager.currentItem

    /**
     * Each call builds a new add-card activity. The "owns_the_card" extra decides whether the card
     * counts as the user's own.
     */
    private fun addCard(owns: Boolean) =
        Robolectric.buildActivity(AddCardActivity::class.java, Intent(app, AddCardActivity::class.java).putExtra("owns_the_card", owns)).setup().get()

    private fun AddCardActivity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    /**
     * Builds a card to seed into storage directly, bypassing the add screen.
     */
    private fun card(number: String, owns: Boolean) = DebitCard().apply {
        cardNumber = number
        bankName = "mellat"
        ownerName = "Ali Rezaei"
        ownsTheCard = owns
    }

    @Test
    fun theHomeTilesOpenTheHubOnTheTabTheyAsk() {
        // A title extra of the IBAN transfer string opens tab 0.
        assertEquals(0, hub(Intent(app, CardsListActivity::class.java).putExtra("param_title", R.string.transfer_to_sheba)).tab())
        assertEquals(2, hub().tab())
    }

    @Test
    fun aCardAddedWithItsBankFoundFromTheNumberIsStoredForMyCards() {
        signIn()
        val add = addCard(owns = true)
        // The bank label fills as soon as the number is typed, before submitting.
        add.type(R.id.etCard, "6037991234567890")
        assertEquals("Melli Bank", add.findViewById<TextView>(R.id.tvBankName).text.toString())
        add.type(R.id.etOwnerName, "Sara Ahmadi")
        add.type(R.id.etExpire, "0827")
        add.findViewById<View>(R.id.btnSubmit).performClick()
        // Runs work posted with a delay of up to 1.6 s, so the result code is set before it is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))

        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        // getCards(true) holds own cards, and single() fails unless exactly one was stored. The
        // expiry typed as "0827" is stored as "08/27".
        val stored = add.dataManager.getCards(true).single()
        assertEquals(listOf("6037991234567890", "melli", "Sara Ahmadi", "08/27"), listOf(stored.cardNumber, stored.bankName, stored.ownerName, stored.getExpiry()))
        assertTrue(add.dataManager.getCards(false).isEmpty())
    }

    @Test
    fun myCardIsOfferedTheUsersNameAsItsOwner() {
        signIn()
        val prefs = addCard(owns = true).dataManager
        // The first activity serves only to reach storage. A later own-card screen offers the
        // stored name, while an others'-card screen leaves the field empty.
        prefs.setUserInfo(BillGroup().apply { name = "Sara Ahmadi" })
        assertEquals("Sara Ahmadi", addCard(owns = true).findViewById<EditText>(R.id.etOwnerName).text.toString())
        assertEquals("", addCard(owns = false).findViewById<EditText>(R.id.etOwnerName).text.toString())
    }

    @Test
    fun aShortOrUnknownCardNumberIsRefused() {
        signIn()
        val add = addCard(owns = false)
        add.type(R.id.etOwnerName, "Ali Rezaei")
        // A 12-digit number is refused with the fill-card toast. Next, a 16-digit number whose
        // leading digits match no bank leaves the label empty and is refused with the bank error.
        add.type(R.id.etCard, "603799123456")
        add.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals(add.getString(R.string.a2s_error_plz_fill_card), ShadowToast.getTextOfLatestToast())
        add.type(R.id.etCard, "1234561234567890")
        assertEquals("", add.findViewById<TextView>(R.id.tvBankName).text.toString())
        add.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals(add.getString(R.string.add_debit_card_error_bank_is_not_valid), ShadowToast.getTextOfLatestToast())
        assertFalse(add.isFinishing)
        assertTrue(add.dataManager.getCards(false).isEmpty())
    }

    @Test
    fun aCardRemovedFromTheListLeavesTheDevice() {
        // Two own cards are seeded before the hub is built, so its list reads them from storage.
        addCard(owns = true).dataManager.insertCards(card("6104331234567890", owns = true), card("6104339876543210", owns = true))
        val list = hub()
        val rv = list.getFragment(2).requireView().findViewById<RecyclerView>(R.id.rv)
        // Idles the main looper so that the adapter has been filled before it is counted.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, rv.adapter!!.itemCount)

        // Tapping a row opens a dialog. The second tap on remove goes to the dialog shown by the
        // first, after which one card is left both in the list and in storage.
        rv.tapRow(0)
        latestDialog().window!!.decorView.tap(list.getString(R.string.core_remove))
        latestDialog().window!!.decorView.tap(list.getString(R.string.core_remove))

        assertEquals(1, rv.adapter!!.itemCount)
        assertEquals(listOf("6104339876543210"), list.dataManager.getCards(true).map { it.cardNumber })
    }

    @Test
    fun theWidgetsCardOpensTheHubOnOthersCards() {
        // The widget's item-click broadcast starts the hub, and the hub built from that intent
        // opens on tab 1.
        StackWidgetDestCardProvider().onReceive(app, Intent("ir.mimelin.android.app.ui.widget.ITEM_CLICK_ACTION").putExtra(StackWidgetDestCardProvider.EXTRA_ITEM, "c1"))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(CardsListActivity::class.java.name, started.component!!.className)
        assertEquals(1, hub(started).tab())
    }
}
