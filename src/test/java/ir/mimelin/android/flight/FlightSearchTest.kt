package ir.mimelin.android.flight

import android.app.AlertDialog
import android.content.DialogInterface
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

/** The flight search from the home tile (FlightActivity with extra_page_action 2), and its results. */
class FlightSearchTest : FlightScreens() {

    @Test
    fun aOneWaySearchListsTheDaysFlightsAndKeepsTheCitiesAsRecent() {
        val activity = openSearch()
        searchTehranMashhad(activity)

        assertTrue(server.received().any { it.path == "/api/ticket/flight/search/ONE_WAY/1/0/0/THR/MHD/$today/$today" })
        assertTrue(text(screen(activity), "4 flights") != null)
        assertTrue(text(screen(activity), "Tehran to Mashhad") != null)
        assertEquals(listOf("MHD", "THR"), activity.dataManager.getLastSelectedAirports().map { it.airport.iataCode }.sorted())
    }

    @Test
    fun theResultsAreFilteredAndSorted() {
        val activity = openSearch()
        searchTehranMashhad(activity)

        views(screen(activity), FloatingActionButton::class.java).single().performClick()
        val sort = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        click(sort, "Most expensive first")
        awaitUi { views(views(screen(activity), FlightCell::class.java).first(), android.widget.TextView::class.java).any { it.text == "Iran Air" } }
        assertTrue(texts(views(screen(activity), FlightCell::class.java).first()).any { it.contains("2,900,000") })

        click(screen(activity), "Filter")
        awaitUi { dialog() != null }
        val sheet = dialog()!!.window!!.decorView
        awaitUi { text(sheet, "Charter") != null }
        click(sheet, "Charter")
        click(sheet, "Apply filters")
        awaitUi { text(screen(activity), "1 flights") != null }
        assertEquals(listOf("Mahan Air"), views(screen(activity), FlightCell::class.java).map { cell -> texts(cell).first { it.endsWith("Air") || it.endsWith("Airlines") } })
    }

    @Test
    fun aRoundTripGoesFromTheDepartureToTheReturnFlightsThenToThePassengers() {
        val activity = openSearch()
        views(screen(activity), TripTypeView::class.java).single().performClick()
        pickCity(activity, 0, "Tehran")
        pickCity(activity, 1, "Mashhad")
        views(screen(activity), ClickableTextView::class.java)[3].performClick()
        awaitUi { dialog() is AlertDialog }
        (dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        click(screen(activity), "Search flights")

        awaitUi { text(screen(activity), "4 departure flights") != null }
        click(views(screen(activity), FlightCell::class.java).first(), "Choose departure")
        awaitUi { text(screen(activity), "return flights") != null && views(screen(activity), FlightCell::class.java).isNotEmpty() }
        click(views(screen(activity), FlightCell::class.java).first(), "Choose return")

        awaitUi { server.received().any { it.path == "/api/ticket/flight/reserve" } }
        val reserve = server.received().last { it.path == "/api/ticket/flight/reserve" }.form
        assertEquals("1", reserve["adult"])
        assertTrue(reserve["departureFlightId"]!!.endsWith("_$today") && reserve["returnFlightId"]!!.endsWith("_$today"))
        assertTrue(server.received().any { it.path == "/api/ticket/flight/search/ROUND_TRIP/1/0/0/THR/MHD/$today/$today" })
        awaitUi { text(screen(activity), "Adult passenger 1") != null }
    }

    /** The server refuses more infants than adults (each sits on an adult's lap); the page says why. */
    @Test
    fun moreInfantsThanAdultsAreRefused() {
        val activity = openSearch()
        val infants = views(screen(activity), PassengerCountView::class.java)[2]
        repeat(2) { infants.findViewById<android.view.View>(5).performClick() }
        pickCity(activity, 0, "Tehran")
        pickCity(activity, 1, "Mashhad")
        click(screen(activity), "Search flights")

        awaitUi { ShadowToast.getTextOfLatestToast() == "Each infant must travel with an adult." }
        assertTrue(server.received().any { it.path.startsWith("/api/ticket/flight/search/ONE_WAY/1/0/2/") })
    }
}
