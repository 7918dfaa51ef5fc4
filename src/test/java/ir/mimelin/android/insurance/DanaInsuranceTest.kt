/*
 * Tests the Dana health insurance flow, reached from the health tile's page. The flow takes a
 * national code for fire insurance and sends an application. Then it takes the applicant's name,
 * address, province and city as an update, and ends by offering the policy as a PDF. Robolectric
 * records the activities a screen starts without launching them, so each step builds the next
 * activity from the intent the previous one started. The other tests cover a repeated application
 * for the same national code and a code with a wrong check digit.
 */
package ir.mimelin.android.insurance

import android.content.Intent
import android.widget.EditText
import app.data.repository.DataManager
import ir.mimelin.android.cards.all
import ir.mimelin.android.cards.latestDialog
import ir.mimelin.android.cards.tap
import ir.mimelin.android.cards.tapRow
import ir.mimelin.android.cards.texts
import ir.mimelin.android.ui.evrato.insurance.dana.DanaActivity
import ir.mimelin.android.ui.evrato.insurance.dana.currentinsurances.CurrentInsuranceActivity
import ir.mimelin.android.ui.evrato.insurance.healthy.HealthyActivity
import ir.mimelin.android.ui.splash.view.SplashActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class DanaInsuranceTest : InsuranceScreens() {

    /** Signed in as this user, the health tile's page, then its Dana health insurance: the Dana introduction. */
    private fun openDana(phone: String = "09120000001", password: String = "secret1"): DanaActivity {
        // Signing in first is needed because the Dana screens call the server as this user.
        signIn(phone, password)
        val healthy = Robolectric.buildActivity(HealthyActivity::class.java, intent(HealthyActivity::class.java).putExtra("extra_page_action", 1)).setup().get()
        awaitUi { shown(healthy).contains("Dana health insurance") }
        chooseKind(healthy, 0)
        // The started intent is checked to target DanaActivity before it is used to build that
        // activity.
        val started = shadowOf(healthy).nextStartedActivity
        assertEquals(DanaActivity::class.java.name, started.component!!.className)
        val dana = Robolectric.buildActivity(DanaActivity::class.java, started).setup().get()
        awaitUi { shown(dana).contains("Fire insurance") && shown(dana).contains("Enter your national code to start an insurance with Dana.") }
        return dana
    }

    /** Fire insurance, with this national code. */
    private fun enter(dana: DanaActivity, nationalCode: String) {
        // Position 2 of the kinds list is fire insurance, which the application then sends as type
        // disasters.
        chooseKind(dana, 2)
        awaitUi { dana.views<EditText>().isNotEmpty() }
        dana.views<EditText>().first().setText(nationalCode)
        tap(dana, "Continue")
    }

    /**
     * A SplashActivity that is only created gives a data manager for calling the server straight,
     * without going through any screen.
     */
    private fun dataManager(): DataManager = Robolectric.buildActivity(SplashActivity::class.java).create().get().dataManager

    @Test
    fun anApplicationIsMadeCompletedAndItsPolicyOpened() {
        val dana = openDana()
        enter(dana, "0499370899")
        awaitUi { shown(dana).contains("Province") }
        val apply = server.received().last { it.method == "POST" && it.path.endsWith("/dana/mehreDana") }
        assertEquals(mapOf("nationalCode" to "0499370899", "type" to "disasters"), apply.form)

        val (name, lastName, address) = dana.editables()
        type(name, "Reza")
        type(lastName, "Karimi")
        type(address, "7 Bahar Street")
        val (province, city) = dana.selectables()
        pick(province, "Tehran")
        // Picking Tehran loads its cities, so the wait for that request comes before picking Karaj
        // from the list.
        awaitUi { server.received().any { it.path.endsWith("/geoData/cities/8") } }
        pick(city, "Karaj")
        tap(dana, "Confirm")
        awaitUi { shown(dana).contains("Open the policy (PDF)") }
        val update = server.received().last { it.method == "PATCH" }
        // The city goes into the PATCH body as a string id, 302 for Karaj.
        assertTrue(update.body.contains("\"cityId\":\"302\""))

        tap(dana, "Open the policy (PDF)")
        var opened: Intent? = null
        // The started intent is captured inside the wait because nextStartedActivity hands each
        // intent back only once.
        awaitUi { shadowOf(dana).nextStartedActivity?.also { opened = it } != null }
        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        assertTrue(opened!!.dataString!!.endsWith(".pdf"))
    }

    @Test
    fun applyingTwiceForOneInsuranceOffersTheCurrentInsurancesThatListIt() {
        // another user than the other tests', whose applications this one would meet
        signIn("09120000002", "secret2")
        // The first application is made straight through the data manager; blockingFirst waits for
        // it, so the screen's application is the second one for this code.
        dataManager().createDanaMehreInsurance(mapOf("nationalCode" to "0499370899", "type" to "disasters")).blockingFirst()
        val dana = openDana("09120000002", "secret2")
        enter(dana, "0499370899")
        awaitUi { dana.window.decorView.texts().contains("You have applied for this insurance already.") }
        dana.window.decorView.all().filterIsInstance<android.widget.Button>().first { it.text == "My insurances" }.performClick()
        val started = shadowOf(dana).nextStartedActivity
        assertEquals(CurrentInsuranceActivity::class.java.name, started.component!!.className)

        val current = Robolectric.buildActivity(CurrentInsuranceActivity::class.java, started).setup().get()
        // Exactly one row lists the earlier application for this user; tapping it opens a details
        // dialog showing the national code.
        awaitUi { current.views<RecyclerView>().first().childCount == 1 }
        current.views<RecyclerView>().first().tapRow(0)
        assertTrue(latestDialog().window!!.decorView.texts().containsAll(listOf("Insurance details", "0499370899")))
    }

    @Test
    fun aNationalCodeWithAWrongCheckDigitIsRefused() {
        val dana = openDana()
        // The code differs from the valid one only in its last digit, the check digit.
        enter(dana, "0499370898")
        awaitUi { ShadowToast.getTextOfLatestToast() == "The national code is not valid." }
        // After the refusal the form stays open with the typed code kept.
        assertTrue(shown(dana).containsAll(listOf("0499370898", "Continue")))
    }
}
