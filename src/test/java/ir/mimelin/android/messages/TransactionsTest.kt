/*
 * Tests for the transactions tab of MainActivity against the first seeded user's transactions in
 * the server store: the order of the list, paging, the type filter dialog, and the detail dialog
 * opened by a tap. The expected order comes from stored(), which sorts the store by the issuedAt
 * text. Dialogs are checked by walking their whole window view tree with views(). Rows are tapped
 * with real down and up touch events, so the list's own touch handling runs instead of
 * performClick.
 */
package ir.mimelin.android.messages

import android.app.Dialog
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.main.core.ui.transactions.view.TransactionsAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonParser
import ir.mimelin.android.AppTest
import ir.mimelin.android.R
import ir.mimelin.android.ui.main.view.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class TransactionsTest : AppTest() {

    private fun openTransactionsTab(): Pair<MainActivity, RecyclerView> {
        signIn()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.mBottomNavigation).selectedItemId = R.id.navigation_transactions
        // findViewById returns null until the tab's fragment has attached its view, so the wait
        // ends once the list exists.
        await { main.findViewById<RecyclerView>(R.id.rv) != null }
        return main to main.findViewById(R.id.rv)
    }

    private fun adapter(list: RecyclerView) = list.adapter as TransactionsAdapter

    /** The seed user's transactions in the stand-in, newest first (flight tickets among them). */
    private fun stored() = server.store().transactions("09120000001").sortedByDescending { it.get("issuedAt").asString }.map { it.get("identifier").asString }

    /**
     * Pre-order walk: each view comes before its children, so first { } finds the outermost match.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * Buttons and CheckBoxes extend TextView, so their labels count too; the match is on exact
     * text.
     */
    private fun shows(dialog: Dialog, text: String) = views(dialog.window!!.decorView).any { it is TextView && it.text.toString() == text }

    private fun tap(list: RecyclerView, position: Int) {
        // EXACTLY specs give a fixed 480x4000 box, so enough rows are bound that
        // findViewHolderForAdapterPosition finds the tapped one.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 4000)
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val now = SystemClock.uptimeMillis()
        // Down and up land at the row's centre 50 ms apart, well inside the long-press delay, so
        // they read as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun theTransactionsTabListsTheTransactionsNewestFirst() {
        val (_, list) = openTransactionsTab()
        await { adapter(list).items.size == stored().size }
        assertEquals(stored(), adapter(list).items.map { it.identifier })
        // With no further page pending, itemCount equals the number of items, with no extra row.
        assertEquals(stored().size, adapter(list).itemCount)
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPage() {
        val mine = server.store().transactions("09120000001")
        val seed = mine[0]
        // Ten copies of the first seeded transaction, each with a new identifier. The JSON round
        // trip makes separate objects, so the seed stays unchanged. The day is i % 9 + 1: i = 1
        // gives 02, i = 9 gives 01 and i = 10 gives 02, so it always stays a single digit in
        // 01..09.
        for (i in 1..10) mine.add(JsonParser.parseString(seed.toString()).asJsonObject.apply {
            addProperty("identifier", "TP$i"); addProperty("issuedAt", "2024-04-0${i % 9 + 1}T10:00:00.000Z")
        })
        val (_, list) = openTransactionsTab()
        // The first page stops at 10 items, although the store now holds more.
        await { adapter(list).items.size == 10 }
        // 10 items but 11 rows: while more pages may exist, the adapter adds one row beyond its
        // items.
        assertEquals(11, adapter(list).itemCount)
        // A 20000px tall layout brings the last row into view, and that is what triggers the
        // request for page 1.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 20000)
        await { adapter(list).items.size == mine.size }
        assertTrue(server.received().any { it.path.endsWith("/transaction") && it.query["page"] == "1" })
        // The copies are removed at the end so that other tests see only the seeded list.
        mine.removeIf { it.get("identifier").asString.startsWith("TP") }
    }

    @Test
    fun theFilterDialogAsksForTheChosenTypesOnly() {
        val (main, list) = openTransactionsTab()
        await { adapter(list).items.size == stored().size }
        // The sort icon in the toolbar is found by its tag, which holds the drawable id.
        views(main.findViewById(R.id.mToolbar)).first { it.tag == R.drawable.ic_sort }.performClick()
        val filter = ShadowDialog.getLatestDialog()
        views(filter.window!!.decorView).first { it is CheckBox && it.text == main.getString(R.string.filter_charge_and_internet) }.performClick()
        views(filter.window!!.decorView).first { it is Button && it.text == main.getString(R.string.filter_apply) }.performClick()
        // Choosing only the charge-and-internet box sends topup=true, and the server then returns
        // two transactions.
        await { server.received().any { it.path.endsWith("/transaction") && it.query["topup"] == "true" } && adapter(list).items.size == 2 }
        assertEquals(listOf("T1001", "T1003"), adapter(list).items.map { it.identifier })
    }

    @Test
    fun aTappedTransactionShowsItsDetailAndCanBeKeptAsAFavourite() {
        val (main, list) = openTransactionsTab()
        await { adapter(list).items.size == stored().size }
        // Position 0 is the newest transaction, which the favourite check below expects to be
        // T1001.
        tap(list, 0)
        val detail = ShadowDialog.getLatestDialog()
        assertTrue(shows(detail, "91001001"))
        assertTrue(shows(detail, "Date") && shows(detail, "Tracking number"))
        // Tapping the details text stores the transaction as a favourite locally, which is checked
        // through dataManager rather than the server.
        views(detail.window!!.decorView).first { it is TextView && it.text == main.getString(R.string.detail_dialog_details) }.performClick()
        assertTrue(main.dataManager.getFavouriteTransactions().any { it.transactionId == "T1001" && it.favorite })
    }
}
