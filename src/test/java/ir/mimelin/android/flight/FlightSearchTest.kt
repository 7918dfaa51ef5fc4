/*
 * Drives the flight search screen end to end under Robolectric against the test server, through
 * the screen helpers it inherits. Each test fills the form, then checks two things: the requests
 * the server received and what the results page shows. The search path carries the trip type, the
 * passenger counts, both IATA codes and two dates, so matching on it checks what the form sent.
 * Results arrive asynchronously, so every check on the page waits through awaitUi first.
 */
package ir.mimelin.android.flight

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.widget.NumberPicker
import androidx.recyclerview.widget.RecyclerView
import com.mitavo.sundatepicker.components.JDF
import com.google.android.material.floatingactionbutton.FloatingActionButton
import ir.mimelin.android.widget.ClickableTextView
import ir.mimelin.android.widget.FlightCell
import ir.mimelin.android.widget.PassengerCountView
import ir.mimelin.android.widget.TripTypeView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowApplication
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Locale

/** The flight search from the home tile (FlightActivity with extra_page_action 2), and its results. */
class FlightSearchTest : FlightScreens() {

    @Test
    fun aOneWaySearchListsTheDaysFlightsAndKeepsTheCitiesAsRecent() {
        val activity = openSearch()
        searchTehranMashhad(activity)

        // On a one-way search both date slots of the path hold the departure day, here today.
        assertTrue(server.received().any { it.path == "/api/ticket/flight/search/ONE_WAY/1/0/0/THR/MHD/$today/$today" })
        awaitUi { text(screen(activity), "4 flights") != null }
        // The title's TextSwitcher: Robolectric's view-animator shadow mixes up which child shows, so the text is looked up in both.
        val title = views(screen(activity), android.widget.TextSwitcher::class.java).single()
        assertTrue((0 until title.childCount).any { (title.getChildAt(it) as android.widget.TextView).text == "Tehran to Mashhad" })
        // Both cities of the search are saved as recent airports; sorting makes the check
        // independent of the order they were stored in.
        assertEquals(listOf("MHD", "THR"), activity.dataManager.getLastSelectedAirports().map { it.airport.iataCode }.sorted())
    }

    @Test
    fun theResultsAreFilteredAndSorted() {
        val activity = openSearch()
        searchTehranMashhad(activity)

        views(screen(activity), FloatingActionButton::class.java).single().performClick()
        // The sort menu opens as a PopupWindow rather than a dialog, so its content is read from
        // the application shadow's latest popup.
        val sort = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        click(sort, "Most expensive first")
        // The re-sort is done once the first cell shows Iran Air; only then is its price of
        // 2,900,000 checked as the highest.
        awaitUi { views(views(screen(activity), FlightCell::class.java).first(), android.widget.TextView::class.java).any { it.text == "Iran Air" } }
        assertTrue(texts(views(screen(activity), FlightCell::class.java).first()).any { it.contains("2,900,000") })

        click(screen(activity), "Filter")
        awaitUi { dialog() != null }
        val sheet = dialog()!!.window!!.decorView
        awaitUi { text(sheet, "Charter") != null }
        // Ticking Charter in the filter sheet leaves one of the four flights, which the count text
        // and the single Mahan Air cell confirm.
        click(sheet, "Charter")
        click(sheet, "Apply filters")
        awaitUi { text(screen(activity), "1 flights") != null }
        // The airline name is taken as the first text in each cell ending in Air or Airlines.
        assertEquals(listOf("Mahan Air"), views(screen(activity), FlightCell::class.java).map { cell -> texts(cell).first { it.endsWith("Air") || it.endsWith("Airlines") } })
    }

    @Test
    fun aRoundTripGoesFromTheDepartureToTheReturnFlightsThenToThePassengers() {
        val activity = openSearch()
        // Tapping the trip type switches the form to a round trip, which adds the return date
        // field at index 3.
        views(screen(activity), TripTypeView::class.java).single().performClick()
        pickCity(activity, 0, "Tehran")
        pickCity(activity, 1, "Mashhad")
        views(screen(activity), ClickableTextView::class.java)[3].performClick()
        awaitUi { dialog() is AlertDialog }
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitUi { views(screen(activity), ClickableTextView::class.java)[3].text.isNotEmpty() }
        click(screen(activity), "Search flights")

        awaitUi { text(screen(activity), "4 departure flights") != null }
        click(views(screen(activity), FlightCell::class.java).first(), "Choose departure")
        awaitUi { text(screen(activity), "return flights") != null && views(screen(activity), FlightCell::class.java).isNotEmpty() }
        click(views(screen(activity), FlightCell::class.java).first(), "Choose return")

        // Choosing both legs sends the reservation by itself, with no further tap, so the test
        // waits for that request.
        awaitUi { server.received().any { it.path == "/api/ticket/flight/reserve" } }
        val reserve = server.received().last { it.path == "/api/ticket/flight/reserve" }.form
        assertEquals("1", reserve["adult"])
        // Flight ids end with an underscore and the flight day, so both legs are checked to be for
        // today.
        assertTrue(reserve["departureFlightId"]!!.endsWith("_$today") && reserve["returnFlightId"]!!.endsWith("_$today"))
        assertTrue(server.received().any { it.path == "/api/ticket/flight/search/ROUND_TRIP/1/0/0/THR/MHD/$today/$today" })
        awaitUi { text(screen(activity), "Adult passenger 1") != null }
    }

    /** A later departure picked on the calendar; then the day before it from the day strip; results left open 5 minutes ask to reload. */
    @Test
    fun anotherDayIsSearchedFromTheDayStripAndOldResultsAreReloaded() {
        val activity = openSearch()
        pickCity(activity, 0, "Tehran")
        pickCity(activity, 1, "Mashhad")
        // The departure is two days ahead so that the strip has a day before it, tomorrow, that is
        // still not in the past.
        val later = JDF().apply { nextDay(2) }
        val dayAfter = JDF().apply { nextDay(1) }
        // Formats a Jalali date as year-MM-dd with US digits, the form that both the date field
        // and the search path use.
        fun jalali(d: JDF) = String.format(Locale.US, "%d-%02d-%02d", d.iranianYear, d.iranianMonth, d.iranianDay)
        views(screen(activity), ClickableTextView::class.java)[2].performClick()
        awaitUi { dialog() is AlertDialog }
        // The picker's three number wheels come in day, month, year order.
        val (day, month, year) = views(dialog()!!.window!!.decorView, NumberPicker::class.java)
        year.value = later.iranianYear
        month.value = later.iranianMonth
        day.value = later.iranianDay
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        awaitUi { views(screen(activity), ClickableTextView::class.java)[2].text.toString() == jalali(later) }
        click(screen(activity), "Search flights")
        awaitUi { views(screen(activity), FlightCell::class.java).isNotEmpty() }
        assertTrue(server.received().any { it.path.contains("/THR/MHD/${jalali(later)}/") })

        // The strip starts today, not in the past: today, tomorrow, then the departure (selected), then later days.
        val strip = views(screen(activity), RecyclerView::class.java).first { (it.adapter?.itemCount ?: 0) > 50 }
        // 53 rows: today, tomorrow, the departure, then 50 later days.
        assertEquals(53, strip.adapter!!.itemCount)
        // The row at adapter position 1 is tomorrow, one day before the departure, so tapping it
        // must search that date.
        val previous = (0 until strip.childCount).map { strip.getChildAt(it) }.first { strip.getChildAdapterPosition(it) == 1 }
        tap(previous)
        awaitUi { server.received().any { it.path.contains("/THR/MHD/${jalali(dayAfter)}/") } }
        awaitUi { text(screen(activity), "4 flights") != null && views(screen(activity), FlightCell::class.java).isNotEmpty() }

        val searches = server.received().count { it.path.startsWith("/api/ticket/flight/search/") }
        // Advancing the main looper's clock by five minutes makes the open results count as stale,
        // which raises the Reload dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        awaitUi { dialog() is AlertDialog && text(dialog()!!.window!!.decorView, "Reload") != null }
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Confirming reload sends exactly one more search, for the day picked from the strip, not
        // for the calendar's departure.
        awaitUi { server.received().count { it.path.startsWith("/api/ticket/flight/search/") } == searches + 1 }
        assertTrue(server.received().last { it.path.startsWith("/api/ticket/flight/search/") }.path.contains("/THR/MHD/${jalali(dayAfter)}/"))
        awaitUi { views(screen(activity), FlightCell::class.java).isNotEmpty() }
    }

    /** The server refuses more infants than adults (each sits on an adult's lap); the page says why. */
    @Test
    fun moreInfantsThanAdultsAreRefused() {
        val activity = openSearch()
        val infants = views(screen(activity), PassengerCountView::class.java)[2]
        // Two taps raise the infants to 2 while the adults stay at 1, the case the server refuses.
        repeat(2) { infants.findViewById<android.view.View>(5).performClick() }
        pickCity(activity, 0, "Tehran")
        pickCity(activity, 1, "Mashhad")
        click(screen(activity), "Search flights")

        // The refusal comes as a toast only after the request has been sent, so the check is made
        // by the server and not by the form.
        awaitUi { ShadowToast.getTextOfLatestToast() == "Each infant must travel with an adult." }
        assertTrue(server.received().any { it.path.startsWith("/api/ticket/flight/search/ONE_WAY/1/0/2/") })
    }
}
