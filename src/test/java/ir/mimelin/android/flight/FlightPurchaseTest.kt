/*
 * Runs the flight purchase from the passengers page. openPassengers searches a trip for one adult
 * and one infant and chooses the first flight. enterPassenger fills and saves a passenger's form
 * in its own activity and hands the result back to the flight screen. The tests then book, pay
 * from credit and download a ticket. Assertions check the bodies the server received and the
 * user's credit in the store.
 */
package ir.mimelin.android.flight

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
import ir.mimelin.android.ui.evrato.flight.FlightActivity
import ir.mimelin.android.ui.evrato.flight.myTickets.MyTicketActivity
import ir.mimelin.android.ui.evrato.flight.passengers.info.SelectInformationActivity
import ir.mimelin.android.widget.ClickableTextView
import ir.mimelin.android.widget.FlightCell
import ir.mimelin.android.widget.PassengerCountView
import ir.mimelin.android.widget.PassengerItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The passengers page, the purchase and my tickets, after a search for one adult and one infant. */
class FlightPurchaseTest : FlightScreens() {

    /** Searches Tehran to Mashhad for an adult and an infant, and chooses the first flight. */
    private fun openPassengers(): FlightActivity {
        val activity = openSearch()
        // A child view of the third count view is clicked. The wait below, for an infant row,
        // shows one infant was added.
        views(screen(activity), PassengerCountView::class.java)[2].findViewById<android.view.View>(5).performClick()
        searchTehranMashhad(activity)
        click(views(screen(activity), FlightCell::class.java).first(), "Choose")
        awaitUi { text(screen(activity), "Infant passenger 1") != null }
        return activity
    }

    /** Opens the passenger's form from the row, fills it as the user does, saves, and hands the answer back. */
    private fun enterPassenger(activity: FlightActivity, row: String, names: List<String>, nationalCode: String): SelectInformationActivity {
        click(screen(activity), row)
        // The row starts the form for a result, so the form is built from that intent.
        val started = shadowOf(activity).nextStartedActivityForResult
        val form = Robolectric.buildActivity(SelectInformationActivity::class.java, started.intent).setup().get()
        // Fields take the values in their on-screen order, with the national code last. zip stops
        // at the shorter list, so any extra fields stay empty.
        views(screen(form), EditText::class.java).zip(names + nationalCode).forEach { (field, value) -> field.setText(value) }
        views(screen(form), ClickableTextView::class.java).first().performClick()
        // The first clickable text opens an alert, which is accepted. The wait for no dialog lets
        // it close before Save.
        awaitUi { dialog() is AlertDialog }
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitUi { dialog() == null }
        click(screen(form), "Save")
        // Only a form that accepts the data finishes. A refused form stays open with no result
        // delivered, which the short-code test relies on.
        if (form.isFinishing) shadowOf(activity).receiveResult(started.intent, shadowOf(form).resultCode, shadowOf(form).resultIntent)
        return form
    }

    @Test
    fun passengersAreEnteredOrPickedFromPreviousOnesThenBookedAndPaidFromCredit() {
        val activity = openPassengers()
        val screen = screen(activity)
        assertTrue(texts(screen).any { it.contains("1,650,000") })

        val adult = views(screen, PassengerItemView::class.java).first()
        click(adult, "Previous passengers")
        // The previous passengers dialog lists one stored passenger and not another. Tapping the
        // listed one, by touch, fills the adult row.
        awaitUi { dialog() != null && text(dialog()!!.window!!.decorView, "سارا") != null }
        assertTrue(text(dialog()!!.window!!.decorView, "آرش") == null)
        tap(text(dialog()!!.window!!.decorView, "سارا")!!)
        enterPassenger(activity, "Infant passenger 1", listOf("نیکا", "احمدی", "Nika", "Ahmadi"), "0045678901")
        awaitUi { text(screen, "Nika") != null || text(screen, "نیکا") != null }

        // Credit is raised to cover the fare, so the final balance is 5,000,000 minus 1,650,000.
        server.store().user("09120000001").creditToman = 5_000_000
        click(screen, "Purchase")
        awaitUi { dialog() != null && text(dialog()!!.window!!.decorView, "Pay") != null }
        click(dialog()!!.window!!.decorView, "Pay")
        awaitUi { dialog() is AlertDialog && (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL)?.text == "Pay from credit" }
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()

        // A successful payment is seen as the next started activity being MyTicketActivity.
        awaitUi { shadowOf(activity).peekNextStartedActivity()?.component?.className == MyTicketActivity::class.java.name }
        val book = server.received().last { it.path == "/api/ticket/flight/book" }.body
        // The book body carries the picked passenger's national id and the infant's English name
        // and type.
        assertTrue(book, book.contains("\"nationalId\":\"0012345679\"") && book.contains("\"firstNameEn\":\"Nika\"") && book.contains("\"passengerType\":\"infant\""))
        assertTrue(server.received().any { it.path == "/api/pay/credit" })
        assertEquals(5_000_000L - 1_650_000L, server.store().user("09120000001").creditToman)
    }

    /** The form checks what the reservation asks for: a national code has 10 digits. */
    @Test
    fun aShortNationalCodeKeepsTheFormOpen() {
        val activity = openPassengers()
        // Nine digits, one short of ten.
        val form = enterPassenger(activity, "Adult passenger 1", listOf("علی", "رضایی", "Ali", "Rezaei"), "003456789")
        assertFalse(form.isFinishing)
        assertTrue(views(screen(form), EditText::class.java).any { it.error?.toString() == "The national code has 10 digits." })
    }

    @Test
    fun aTicketIsDownloadedFromMyTickets() {
        signIn()
        val activity = Robolectric.buildActivity(MyTicketActivity::class.java, intent(MyTicketActivity::class.java)).setup().get()
        awaitUi { text(screen(activity), "LM3D9T") != null }
        click(screen(activity), "LM3D9T")
        awaitUi { dialog() != null }
        click(dialog()!!.window!!.decorView, "Details")

        // Details opens the ticket by an ACTION_VIEW intent whose URL ends in the PDF name, after
        // the download link is requested.
        awaitUi { shadowOf(activity).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        assertTrue(shadowOf(activity).nextStartedActivity.data.toString().endsWith("/tickets/T1102-LM3D9T.pdf"))
        assertTrue(server.received().any { it.path == "/api/ticket/flight/generateTicketDownloadLink/T1102" })
    }
}
