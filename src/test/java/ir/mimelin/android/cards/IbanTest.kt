/*
 * Covers IBANs on the cards hub and the add/edit IBAN screen against the test server. The list is
 * filled by refreshing from the user info, and a deleted entry stays gone when the hub is opened
 * again. A new IBAN is posted with its bank found from the number, and an edit is sent as a PUT
 * that keeps the number. A number with wrong check digits is refused before anything is sent.
 */
package ir.mimelin.android.cards

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import org.robolectric.RuntimeEnvironment
import app.model.user.BankAccount
import ir.mimelin.android.AppTest
import ir.mimelin.android.R
import ir.mimelin.android.ui.evrato.cards.CardsListActivity
import ir.mimelin.android.ui.evrato.cards.sheba.add.view.AddShebaActivity
import ir.mimelin.android.widget.CustomEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class IbanTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun addSheba(intent: Intent = Intent(app, AddShebaActivity::class.java)) =
        Robolectric.buildActivity(AddShebaActivity::class.java, intent).setup().get()

    /**
     * A null number leaves the number field as it is, as in edit mode or when the number was typed
     * beforehand; the names are then set and the form is submitted.
     */
    private fun AddShebaActivity.fill(number: String?, first: String, last: String) {
        number?.let { findViewById<EditText>(R.id.etNumber).setText(it) }
        findViewById<CustomEditText>(R.id.etFirstName).setText(first)
        findViewById<CustomEditText>(R.id.etLastName).setText(last)
        findViewById<View>(R.id.btnSubmit).performClick()
    }

    /** The hub on its IBANs tab, as the home tile opens it. */
    private fun ibans() = Robolectric.buildActivity(CardsListActivity::class.java,
        Intent(app, CardsListActivity::class.java).putExtra("param_title", R.string.transfer_to_sheba)).setup().get().getFragment(0).requireView()

    @Test
    fun pullingTheIbanListShowsTheIbansOfTheUserInfoAndADeletedOneStaysGone() {
        signIn()
        val tab = ibans()
        // The refresh listener is read by reflection from the private mListener field and called
        // directly, as a pull-to-refresh would call it.
        val refresh = tab.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        val rv = tab.findViewById<RecyclerView>(R.id.rv)
        await { rv.adapter!!.itemCount >= 1 }
        assertTrue(server.received().any { it.method == "GET" && it.path.endsWith("/user/info") })
        // The list is given a fixed 1000 by 2000 layout so that its rows are attached and their
        // texts can be read.
        rv.measure(0, 0); rv.layout(0, 0, 1000, 2000)
        assertTrue(rv.texts().contains("IR110170000000123456789001"))

        // The stored IBAN list is copied before the delete and put back at the end, so the store
        // ends the test as it began.
        val seeded = server.store().user("09120000001").ibans.deepCopy()
        val count = rv.adapter!!.itemCount
        // findViewByPosition is non-null only for laid-out rows, which the fixed layout above
        // provides.
        rv.tapRow((0 until count).first { rv.layoutManager!!.findViewByPosition(it)!!.texts().contains("IR110170000000123456789001") })
        // The first Delete is in the row's dialog; the second confirms in the dialog that it
        // opens.
        latestDialog().window!!.decorView.tap("Delete")
        latestDialog().window!!.decorView.tap("Delete")
        await { rv.adapter!!.itemCount == count - 1 }
        // A freshly opened hub must also lack the deleted IBAN.
        val again = ibans().findViewById<RecyclerView>(R.id.rv)
        again.measure(0, 0); again.layout(0, 0, 1000, 2000)
        assertEquals(count - 1, again.adapter!!.itemCount)
        assertTrue(!again.texts().contains("IR110170000000123456789001"))
        server.store().user("09120000001").ibans = seeded
    }

    @Test
    fun aNewIbanIsSentWithItsBankFoundFromTheNumber() {
        signIn()
        val add = addSheba()
        // The number is typed without the "IR" prefix; the bank label fills at once, and the
        // request later sends the number with "IR" in front.
        add.findViewById<EditText>(R.id.etNumber).setText("630120000000987654321002")
        assertEquals("Mellat Bank", add.findViewById<TextView>(R.id.tvBankName).text.toString())
        add.fill(null, "Ali", "Rezaei")
        await { server.received().any { it.method == "POST" && it.path.endsWith("/user/bank/iban") } }
        val sent = server.received().last { it.path.endsWith("/user/bank/iban") }.form
        assertEquals(listOf("IR630120000000987654321002", "Ali", "Rezaei", "mellat"), listOf(sent["iban"], sent["fname"], sent["lname"], sent["bank"]))
        await { ShadowToast.getTextOfLatestToast() == "The IBAN was saved." }
        // Lets delayed work run for 1.6 s so that the result code has been set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600))
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
    }

    @Test
    fun anEditedIbanKeepsItsNumberAndIsPut() {
        signIn()
        val saved = BankAccount("IR110170000000123456789001", "Sara", "Ahmadi", "melli")
        // The edit action, together with a position and the saved account, opens the screen in
        // edit mode with the number field disabled.
        val edit = addSheba(Intent(app, AddShebaActivity::class.java).setAction("action_edit")
            .putExtra("param_position", 0).putExtra("param_object", saved))
        assertTrue(!edit.findViewById<EditText>(R.id.etNumber).isEnabled)
        edit.fill(null, "Sara", "Karimi")
        await { server.received().any { it.method == "PUT" && it.path.endsWith("/user/bank/iban") } }
        assertEquals("Karimi", server.received().last { it.method == "PUT" }.form["lname"])
    }

    @Test
    fun anIbanWithWrongCheckDigitsIsRefusedBeforeSending() {
        signIn()
        // Counts earlier requests so that drop(sent) checks only the ones this test makes.
        val sent = server.received().size
        val add = addSheba()
        // This number differs from the one accepted above only in its first two digits, so it is
        // rejected by a toast and no IBAN request is sent.
        add.fill("640120000000987654321002", "Ali", "Rezaei")
        assertEquals(add.getString(R.string.error_valid_sheba_number), ShadowToast.getTextOfLatestToast())
        assertTrue(server.received().drop(sent).none { it.path.endsWith("/user/bank/iban") })
    }
}
