package ir.mimelin.android.flight

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.flight.model.Airport
import app.flight.model.FlightInfo
import ir.mimelin.android.AppTest
import ir.mimelin.android.ui.evrato.flight.cities.select_city.CitiesListActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The city picker of the flight search, as the search page opens it for the origin. */
class FlightCitiesTest : AppTest() {

    private fun openForOrigin(): CitiesListActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), CitiesListActivity::class.java)
            .putExtra("info", FlightInfo())
            .putExtra("origin_click", true)
        return Robolectric.buildActivity(CitiesListActivity::class.java, intent).setup().get()
    }

    /** Lets frames pass too, so lists lay out their rows. */
    private fun awaitUi(condition: () -> Boolean) = await {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        condition()
    }

    private fun texts(view: View): List<TextView> = when (view) {
        is EditText -> emptyList()
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun row(activity: Activity, text: String): TextView? =
        texts(activity.window.decorView).firstOrNull { it.text.toString().contains(text) }

    @Test
    fun typingACityListsItsAirportAndPickingItReturnsTheOrigin() {
        val activity = openForOrigin()
        awaitUi { row(activity, "Tehran") != null }

        val search = findEdit(activity.window.decorView)!!
        search.setText("mash")
        awaitUi { row(activity, "Mashhad") != null && row(activity, "Tehran") == null }
        row(activity, "Mashhad")!!.performClick()

        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("MHD", (shadowOf(activity).resultIntent.getSerializableExtra("origin") as Airport).iataCode)
        assertTrue(server.received().any { it.path == "/api/airline/airport/search/name" && it.query["match"] == "mash" })
    }

    @Test
    fun theAirportsOfRecentSearchesAreListedFirst() {
        val dataManager = openForOrigin().dataManager
        dataManager.updateLastAirport(Airport("Kish International Airport", "1", "KIH", "Kish"))

        val activity = openForOrigin()
        awaitUi { row(activity, "Tehran") != null }
        val rows = texts(activity.window.decorView).map { it.text.toString() }
        assertEquals("Recent", rows[rows.indexOf("Pick the origin") + 1])
        assertTrue(rows[rows.indexOf("Recent") + 1].startsWith("Kish"))
    }

    private fun findEdit(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEdit(view.getChildAt(it)) }
        else -> null
    }
}
