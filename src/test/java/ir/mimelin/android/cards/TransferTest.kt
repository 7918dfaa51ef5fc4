/*
 * Tests money transfer, whose card-to-card path runs through the bank's page. transfer() signs in
 * and continues past the guide dialog. It then checks the init request and the bank intent's
 * token, builds the bank page, and feeds its result back. Paid or unpaid outcomes are set
 * beforehand through CardToCardInitiator and checked against the stored transaction's payed flag.
 * Separate tests check the card-to-card summary fragment and the transfer form's card checks.
 */
package ir.mimelin.android.cards

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.cardtransfer.ui.CardTransferFragment
import com.top.lib.mpl.view.CardToCardInitiator
import ir.mimelin.android.AppTest
import ir.mimelin.android.R
import ir.mimelin.android.ui.evrato.moneytransfer.tosan.TosanActivity
import ir.mimelin.android.ui.evrato.moneytransfer.tosan.info.TosanInfoFragment
import ir.mimelin.android.ui.evrato.moneytransfer.view.MoneyTransferActivity
import ir.mimelin.android.widget.HSTextInputLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class TransferTest : AppTest() {

    /**
     * The paid flag is set through the class, not an instance, so after each test it is reset to
     * unpaid for the next one.
     */
    @After
    fun unpaidAgain() = CardToCardInitiator.setNextPaymentPaid(false)

    /** Opens money transfer as the home tile does, continues past the guide, and answers the bank's page. */
    private fun transfer(): Pair<MoneyTransferActivity, String> {
        signIn()
        val screen = Robolectric.buildActivity(MoneyTransferActivity::class.java).setup().get()
        // latestDialog() throws until some dialog exists, so runCatching turns that into false and
        // the wait goes on.
        await { runCatching { latestDialog().window!!.decorView.texts().contains(screen.getString(R.string.guide_to_card_to_card_service)) }.getOrDefault(false) }
        assertTrue(latestDialog().window!!.decorView.texts().contains("Card to card"))
        latestDialog().window!!.decorView.tap(screen.getString(R.string.continuation))

        var started: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        // Captures the activity started for result; only the bank's page is expected here.
        await { shadowOf(screen).nextStartedActivityForResult?.also { started = it } != null }
        val bank = started!!
        assertEquals(CardToCardInitiator::class.java.name, bank.intent.component!!.className)
        // The init request's identifier is what ties the later validate request and the stored
        // transaction to this transfer.
        val init = server.received().last { it.path.endsWith("/mpl/parsian/init") }
        assertTrue(bank.intent.getStringExtra("Token")!!.isNotEmpty())

        // Building the bank page with setup() lets it set its result, which is then returned to
        // the transfer screen.
        val page = Robolectric.buildActivity(CardToCardInitiator::class.java, bank.intent).setup().get()
        shadowOf(screen).receiveResult(bank.intent, shadowOf(page).resultCode, shadowOf(page).resultIntent)
        return screen to init.form["identifier"]!!
    }

    /**
     * Reads paymentDetails.payed of the stored transaction with that identifier.
     */
    private fun paid(identifier: String) =
        server.store().transaction("09120000001", identifier).getAsJsonObject("paymentDetails").get("payed").asBoolean

    @Test
    fun aTransferLeftUnpaidOnTheBanksPageStaysUnpaid() {
        val (screen, identifier) = transfer()
        assertTrue(server.received().any { it.method == "POST" && it.path.endsWith("/transaction/transferMoney/cardToCard/blind") })
        // Idles so the returned result is handled before the screen's texts are read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(screen.window.decorView.texts().contains(screen.getString(R.string.payment_not_done)))
        assertFalse(server.received().any { it.path.endsWith("/mpl/parsian/validate") && it.form["identifier"] == identifier })
        assertFalse(paid(identifier))
    }

    @Test
    fun aTransferPaidOnTheBanksPageIsValidated() {
        // Set before transfer() builds the bank page, so that page answers paid.
        CardToCardInitiator.setNextPaymentPaid(true)
        val (_, identifier) = transfer()
        await { paid(identifier) }
        assertTrue(server.received().any { it.path.endsWith("/mpl/parsian/validate") && it.form["identifier"] == identifier })
    }

    @Test
    fun theCardToCardSummaryShowsBothCardsTheirBanksAndTheAmountInToman() {
        // A plain host activity holds the fragment; commitNow() adds it synchronously, so its
        // views exist on the next line.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction()
            .add(android.R.id.content, CardTransferFragment.newInstance("6037991234567890", "6104331234567890", "1250000")).commitNow()
        val screen = host.window.decorView
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        // The amount "1250000" is shown as "125000" followed by the toman word: one tenth of what
        // was passed.
        assertEquals(listOf("6037991234567890", "Melli Bank", "6104331234567890", "Mellat Bank", "125000تومان"),
            listOf(text(R.id.txt_owner_card_number), text(R.id.txt_bank_name), text(R.id.txt_destination_card), text(R.id.txt_bank), text(R.id.txt_amount)))

        // The transfer button opens a dialog whose rows repeat the type, both cards and the
        // amount.
        screen.findViewById<View>(R.id.transfer).performClick()
        val rows = latestDialog().window!!.decorView.texts()
        assertTrue(rows.containsAll(listOf(host.getString(R.string.transaction_type), "6037991234567890", "6104331234567890", "125000تومان")))
    }

    @Test
    fun theTransferFormChecksBothCardsBeforeOfferingTheOriginCards() {
        val tosan = Robolectric.buildActivity(TosanActivity::class.java).setup().get()
        // single() fails unless the nav host holds exactly one fragment, the info form.
        val form = tosan.navHostFragment.childFragmentManager.fragments.single() as TosanInfoFragment
        val root = form.requireView()
        // The form's two input layouts are the origin card, then the destination card.
        val (origin, destination) = root.all().filterIsInstance<HSTextInputLayout>().toList()
        val submit = tosan.getString(R.string.submitTitle)

        // Submitting with both fields empty puts the error on the origin card. A 12-digit
        // destination then gets the 16-digit error, and two full numbers lead to the dialog for
        // choosing an origin card.
        root.tap(submit)
        assertEquals(tosan.getString(R.string.getSourceCardNoError), origin.error.toString())
        origin.setText("6037991234567890")
        destination.setText("610433123456")
        root.tap(submit)
        assertEquals(tosan.getString(R.string.getSourceCard16Error), destination.error.toString())
        destination.setText("6104331234567890")
        root.tap(submit)
        assertTrue(latestDialog().window!!.decorView.texts().contains(tosan.getString(R.string.select_source_card)))
    }
}
