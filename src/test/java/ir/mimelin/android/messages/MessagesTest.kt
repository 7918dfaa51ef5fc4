/*
 * Robolectric tests of the messages tab, driven against the shared server object from AppTest.
 * Each test signs in, starts MainActivity and switches the bottom navigation to messages. It then
 * waits for MessagesFragment to be placed in the container before it reads the fragment's list.
 * Rows are reached only after a forced measure and layout pass, because an unattached RecyclerView
 * binds no view holders. The asserts cover both the views and the requests and store kept by the
 * server, for listing, opening a message, pull-to-refresh and the empty state.
 */
package ir.mimelin.android.messages

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.model.user.MessagesResponse
import com.google.android.material.bottomnavigation.BottomNavigationView
import ir.mimelin.android.AppTest
import ir.mimelin.android.R
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.messages.view.MessagesFragment
import ir.mimelin.android.ui.messages.view.ShowMessageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MessagesTest : AppTest() {

    /**
     * signIn runs before the activity is built, so MainActivity starts with a session. The
     * defaults pick the first seeded user.
     */
    private fun mainScreen(phone: String = "09120000001", password: String = "secret1"): MainActivity {
        signIn(phone, password)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun openMessagesTab(main: MainActivity): RecyclerView {
        main.findViewById<BottomNavigationView>(R.id.mBottomNavigation).selectedItemId = R.id.navigation_messages
        // The fragment is committed after the selection changes rather than at once, so the
        // container is polled instead of read a single time.
        await { main.supportFragmentManager.findFragmentById(R.id.container) is MessagesFragment }
        return main.supportFragmentManager.findFragmentById(R.id.container)!!.requireView().findViewById(R.id.rv)
    }

    private fun row(list: RecyclerView, position: Int): View {
        // measure(0, 0) passes UNSPECIFIED specs, and layout then fixes a 480x1600 box.
        // findViewHolderForAdapterPosition returns null for any position not laid out, which the
        // !! turns into a failure.
        list.measure(0, 0)
        list.layout(0, 0, 480, 1600)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun theMessagesTabListsTheMessagesMarkingTheUnreadOnes() {
        val main = mainScreen()
        val list = openMessagesTab(main)
        // Waiting for three items keeps the row lookups from running while the first load is still
        // in flight and the adapter is empty.
        await { list.adapter?.itemCount == 3 }
        assertEquals("Welcome", row(list, 0).findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(View.VISIBLE, row(list, 1).findViewById<View>(R.id.tvNew).visibility)
        assertEquals(View.GONE, row(list, 2).findViewById<View>(R.id.tvNew).visibility)
    }

    @Test
    fun openingAnUnreadMessageShowsItAndMarksItRead() {
        val main = mainScreen()
        val list = openMessagesTab(main)
        await { list.adapter?.itemCount == 3 }
        row(list, 0).performClick()

        val opened = shadowOf(main).nextStartedActivity
        assertEquals(ShowMessageActivity::class.java.name, opened.component?.className)
        assertEquals("M101", (opened.getSerializableExtra("extra_message") as MessagesResponse.Message).identifier)
        // Opening the message must fetch it by its identifier, and that fetch is what marks it
        // read in the server store.
        await { server.received().any { it.method == "GET" && it.path.endsWith("/user/message/M101") } }
        await { row(list, 0).findViewById<View>(R.id.tvNew).visibility == View.GONE }
        assertTrue(server.store().messages("09120000001").first { it.get("identifier").asString == "M101" }.get("isRead").asBoolean)
    }

    @Test
    fun pullingToRefreshLoadsTheMessagesAgain() {
        val main = mainScreen()
        val list = openMessagesTab(main)
        await { list.adapter?.itemCount == 3 }
        // Counting the list requests first lets the wait below require exactly one more, so the
        // initial load cannot satisfy it.
        val before = server.received().count { it.path.endsWith("/user/message") }
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // the listener a pull down calls
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(refresh) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        await { server.received().count { it.path.endsWith("/user/message") } == before + 1 && list.adapter?.itemCount == 3 }
        // Once the reload lands, the spinner has to be cleared by the screen itself.
        assertEquals(false, refresh.isRefreshing)
    }

    @Test
    fun aUserWithoutMessagesSeesTheEmptyState() {
        // Emptying the second user's messages before sign-in makes that user's first load return
        // nothing.
        server.store().messages("09120000002").clear()
        val main = mainScreen("09120000002", "secret2")
        val list = openMessagesTab(main)
        // emptyState is looked up two levels above the list, so it sits beside the RecyclerView in
        // the fragment layout and not inside it.
        await { (list.parent.parent as View).findViewById<View>(R.id.emptyState).visibility == View.VISIBLE }
    }
}
