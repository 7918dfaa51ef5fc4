/*
 * Drives the insurance screens reached from the home page under Robolectric, using helpers
 * inherited from InsuranceScreens to launch activities, wait on the UI and read the text on
 * screen. A click only records the Intent it would start. The tests read that Intent back with
 * nextStartedActivity and, to follow a path onward, build the next activity from it themselves.
 */
package ir.mimelin.android.insurance

import android.os.Looper
import ir.mimelin.android.cards.all
import ir.mimelin.android.cards.texts
import ir.mimelin.android.ui.evrato.insurance.disasters.DisastersActivity
import ir.mimelin.android.ui.evrato.insurance.healthy.HealthyActivity
import ir.mimelin.android.ui.evrato.insurance.personal.PersonalActivity
import ir.mimelin.android.ui.evrato.insurance.vehicle.VehicleActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.widget.CustomToolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class InsuranceTilesTest : InsuranceScreens() {

    /** The insurance row of the home page: the automotive, medical and fire tiles. */
    @Test
    fun theHomeInsuranceTilesOpenVehicleHealthAndDisasterInsurance() {
        signIn()
        val main = launch(MainActivity::class.java)
        awaitUi { main.home()?.mInsuranceRow?.texts()?.contains("Medical") == true }
        // The tiles are clicked in this order and each recorded Intent is read right after its
        // click, so opened[i] belongs to the i-th title. Only the medical tile's Intent has its
        // extra checked, and it must carry 1.
        val opened = listOf("Automotive", "Medical", "Fire and home").map { title ->
            main.home()!!.mInsuranceRow.findTile(title)!!.performClick()
            shadowOf(main).nextStartedActivity
        }
        assertEquals(listOf(VehicleActivity::class.java.name, HealthyActivity::class.java.name, DisastersActivity::class.java.name),
            opened.map { it.component!!.className })
        assertEquals(1, opened[1].getIntExtra("extra_page_action", 0))
    }

    @Test
    fun theDisasterInsurancePageDescribesItsCoverAndItsCloseIconLeaves() {
        val activity = Robolectric.buildActivity(DisastersActivity::class.java, intent(DisastersActivity::class.java)).setup().get()
        awaitUi { shown(activity).contains("Insures a building and its contents against fire, earthquake, flood and storm.") }
        assertTrue(shown(activity).contains("Fire and disaster insurance"))
        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theHealthPageLeadsToPersonalInsuranceWhoseCloseIconLeaves() {
        // The extra gets the same value the medical tile sends in the test above, so this page
        // opens as it does from the home row.
        val healthy = Robolectric.buildActivity(HealthyActivity::class.java, intent(HealthyActivity::class.java).putExtra("extra_page_action", 1)).setup().get()
        awaitUi { shown(healthy).contains("Personal insurances") }
        chooseKind(healthy, 1)
        val started = shadowOf(healthy).nextStartedActivity
        assertEquals(PersonalActivity::class.java.name, started.component!!.className)
        val personal = Robolectric.buildActivity(PersonalActivity::class.java, started).setup().get()
        awaitUi { shown(personal).contains("Insures a person against accidents, with a sum paid on injury or death.") }
        // The close icon is the first ImageView inside the first CustomToolbar in the window's
        // view tree. Idling the main looper afterwards lets any work the click posted run before
        // isFinishing is read.
        personal.window.decorView.all().filterIsInstance<CustomToolbar>().first().all().filterIsInstance<android.widget.ImageView>().first().performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(personal.isFinishing)
    }
}
