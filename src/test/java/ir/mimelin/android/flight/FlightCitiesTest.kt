/*
 * Tests the city list opened to pick a flight's origin. Typing filters it through the airport name
 * search, and picking a row returns that airport. Airports from recent picks show under a Recent
 * heading placed before the Airports list.
 */
package ir.mimelin.android.flight

import android.app.Activity
import android.widget.EditText
import app.flight.model.Airport
import app.flight.model.FlightInfo
import ir.mimelin.android.ui.evrato.flight.cities.select_city.CitiesListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The city picker of the flight search, as the search page opens it for the origin. */
class FlightCitiesTest : FlightScreens() {

    /**
     * origin_click set to true sends the picked airport back under the origin extra.
     */
    private fun openForOrigin(): CitiesListActivity = Robolectric.buildActivity(CitiesListActivity::class.java,
        intent(CitiesListActivity::class.java).putExtra("info", FlightInfo()).putExtra("origin_click", true)).setup().get()

    @Test
    fun typingACityListsItsAirportAndPickingItReturnsTheOrigin() {
        val activity = openForOrigin()
        awaitUi { text(screen(activity), "Tehran") != null }

        views(screen(activity), EditText::class.java).single().setText("mash")
        // Tehran must be gone as well, so the list shows the search results rather than the
        // initial rows. The search was sent with match=mash.
        awaitUi { text(screen(activity), "Mashhad") != null && text(screen(activity), "Tehran") == null }
        click(screen(activity), "Mashhad")

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("MHD", (shadowOf(activity).resultIntent.getSerializableExtra("origin") as Airport).iataCode)
        assertTrue(server.received().any { it.path == "/api/airline/airport/search/name" && it.query["match"] == "mash" })
    }

    @Test
    fun theAirportsOfRecentSearchesAreListedFirst() {
        // This first instance only reaches the data manager to store an airport as recent. The
        // second instance is the one checked.
        openForOrigin().dataManager.updateLastAirport(Airport("Kish International Airport", "1", "KIH", "Kish"))

        val activity = openForOrigin()
        awaitUi { text(screen(activity), "Tehran") != null }
        val rows = texts(screen(activity))
        // The recent airport's row comes right after the Recent heading, and that heading comes
        // before Airports.
        assertEquals(rows.indexOf("Recent") + 1, rows.indexOfFirst { it.startsWith("Kish") })
        assertTrue(rows.indexOf("Recent") in 0 until rows.indexOf("Airports"))
    }
}
