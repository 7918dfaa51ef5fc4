package ir.mimelin.android.flight

import android.widget.CheckBox
import androidx.core.os.bundleOf
import androidx.navigation.Navigation
import ir.mimelin.android.R
import ir.mimelin.android.ui.evrato.flight.esterdad.EsterdadActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController

/**
 * The refund, from the home tile's "refund" (EsterdadActivity, no extras): my tickets, a ticket, the reason, the
 * passengers with their penalty, how to be paid, the result. The seed's paid tickets leave 240, 48, 6 and 2 hours
 * after the backend starts.
 */
class FlightRefundTest : FlightScreens() {

    private fun openMyTickets(): EsterdadActivity = myTickets().get()

    private fun myTickets(): ActivityController<EsterdadActivity> {
        signIn()
        return Robolectric.buildActivity(EsterdadActivity::class.java, intent(EsterdadActivity::class.java)).setup()
    }

    @Test
    fun aPassengerIsRefundedToTheWalletFromMyTickets() {
        // ten transactions newer than the tickets, which are then not on the first page of all transactions
        val transactions = server.store().transactions("09120000001")
        val newer = List(10) { i -> transactions.first { it["transactionType"].asString == "topUp" }.deepCopy()
            .apply { addProperty("identifier", "T900$i"); addProperty("issuedAt", "2024-06-1${i}T00:00:00.000Z") } }
        transactions.addAll(newer)
        val tickets = myTickets()
        val activity = tickets.get()
        val screen = screen(activity)
        awaitUi { text(screen, "QX7K2P") != null }
        transactions.removeAll(newer)
        click(screen, "QX7K2P")
        awaitUi { dialog() != null }
        click(dialog()!!.window!!.decorView, "Details")

        awaitUi { text(screen, "Personal reason") != null }
        click(screen, "Personal reason")
        click(screen, "Continue")

        awaitUi { text(screen, "262500") != null && text(screen, "سارا") != null }
        click(screen, "سارا")
        views(screen, CheckBox::class.java).first { it.id == R.id.rule }.performClick()
        click(screen, "Continue")

        awaitUi { text(screen, "To my wallet") != null }
        click(screen, "To my wallet")
        click(screen, "Refund")

        awaitUi { text(screen, "The refund of 1350000 toman was added to your wallet") != null }
        val refund = server.received().last { it.path == "/api/ticket/flight/refund" }.body
        assertTrue(refund, refund.contains("\"identifier\":\"T1101\"") && refund.contains("\"refundPaymentType\":\"Credit\"")
                && refund.contains("\"refundReason\":\"PersonalReason\"") && refund.contains("\"tripType\":\"departure\""))
        assertEquals(100000L + 1350000L, server.store().user("09120000001").creditToman)

        // the screen turned on the result sends the refund no second time
        tickets.recreate()
        settle()
        assertEquals(1, server.received().count { it.path == "/api/ticket/flight/refund" })
    }

    /** The penalty grows as the flight comes near, and is nothing when the airline is at fault. */
    @Test
    fun thePenaltyFollowsTheTimeLeftAndTheReason() {
        val activity = openMyTickets()
        val screen = screen(activity)
        awaitUi { text(screen, "QX7K2P") != null }
        val navigation = Navigation.findNavController(activity, R.id.navHostRefund)
        fun penalty(ticket: String, reason: String): String {
            navigation.navigate(R.id.listOfPersonFragment, bundleOf("identifier" to ticket, "tripType" to "departure", "reason" to reason))
            var shown = ""
            awaitUi { activity.findViewById<android.widget.TextView>(R.id.all_amount_of_esterdad)?.text?.toString().orEmpty().also { shown = it }.isNotEmpty() }
            navigation.popBackStack()
            awaitUi { activity.findViewById<android.widget.TextView>(R.id.all_amount_of_esterdad) == null }
            return shown.trim()
        }
        assertEquals("414000 تومان", penalty("T1102", "PersonalReason"))
        assertEquals("660000 تومان", penalty("T1103", "PersonalReason"))
        assertEquals("870000 تومان", penalty("T1104", "PersonalReason"))
        assertEquals("0 تومان", penalty("T1103", "FlightCancel"))

        // back on my tickets, the first screen, leaves the refund
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
