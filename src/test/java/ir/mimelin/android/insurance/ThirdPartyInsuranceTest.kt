/*
 * Walks the third-party vehicle insurance flow of VehicleActivity step by step: the car and former
 * insurer, the former policy's history, the quotes, then the order, documents and payment.
 * history() and quotes() are stacked helpers, each starting where the previous one stopped, so
 * every test begins from a fresh vehicle page. The server's record of received requests serves
 * both to wait for answers and to check what the app sent. Prices are checked both as shown on
 * screen and as stored transactions.
 */
package ir.mimelin.android.insurance

import com.google.gson.JsonParser
import android.widget.ImageView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import app.insurance.model2.ThirdpartyInsuranceInvoice
import ir.mimelin.android.cards.all
import ir.mimelin.android.cards.texts
import ir.mimelin.android.ui.evrato.insurance.vehicle.BodyResultAdapter
import ir.mimelin.android.ui.evrato.insurance.vehicle.VehicleActivity
import ir.mimelin.android.ui.evrato.insurance.vehicle.third_party.history.VehiclePartyHistoryFragment
import ir.mimelin.android.ui.useful.FilterItemView
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.InsuranceDetailCell
import ir.mimelin.android.widget.ListItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ThirdPartyInsuranceTest : InsuranceScreens() {

    /** Car and former insurer, then the former policy's dates and discounts, on the former policy's step. */
    private fun history(): VehicleActivity {
        val activity = openVehicle()
        chooseKind(activity, 0)
        // The car step holds at least five pickers, destructured in screen order as type, brand,
        // model, year and former insurer.
        awaitUi { activity.selectables().size >= 5 }
        val (type, brand, model, year, insurer) = activity.selectables()
        // The insurer picker is filled from the companies request, so picking waits until that
        // request has been served.
        awaitUi { server.received().any { it.path.endsWith("/thirdparty/companies") } }
        pick(type, "Passenger car")
        pick(brand, "Iran Khodro")
        pick(model, "Peugeot 206")
        pick(year, "1398")
        pick(insurer, "Alborz Insurance")
        tap(activity, "Confirm")

        // The history step is ready once its title shows and the /driverLifeDamages request has
        // been served.
        awaitUi { shown(activity).contains("The former policy") && server.received().any { it.path.endsWith("/driverLifeDamages") } }
        val dates = activity.editables()
        dates[0].performClick(); acceptDate()
        dates[1].performClick(); acceptDate()
        // The pickers are read again on the history step. The first is skipped, and the next two
        // are the no-claims discount and the driver discount.
        val (_, noClaims, driver) = activity.selectables()
        pick(noClaims, "2 years without claims (10%)")
        pick(driver, "1 year without claims (5%)")
        return activity
    }

    /** The filled history sent: the insurers' quotes for the car. */
    private fun quotes(): VehicleActivity {
        val activity = history()
        tap(activity, "See the quotes")
        awaitUi { activity.views<InsuranceDetailCell>().isNotEmpty() }
        return activity
    }

    @Test
    fun theQuotesAreAskedForTheChosenCarAndHistoryAndListEveryInsurer() {
        val activity = quotes()
        // The last inquiry body is parsed as JSON, and its ids are compared with the options
        // picked in history().
        val inquiry = JsonParser.parseString(server.received().last { it.path.endsWith("/thirdparty/inquiry") }.body).asJsonObject
        assertEquals(121, inquiry["carId"].asInt)
        assertEquals(1398, inquiry["generatedYear"].asInt)
        assertEquals(1, inquiry["oldInsureCompanyId"].asInt)
        assertEquals(3, inquiry["thirdDiscountId"].asInt)
        assertEquals(2, inquiry["driverDiscountId"].asInt)
        // the one-year price of the minimum cover, less the 10% + 5% discounts: 2,400,000 and 2,040,000 toman at Alborz
        assertTrue(shown(activity).containsAll(listOf("۲۰۴۰۰۰۰", "instead of 2,400,000")))
        assertEquals(3, activity.views<RecyclerView>().first { it.adapter is BodyResultAdapter }.adapter!!.itemCount)
        // each insurer's own logo, a file the stand-in serves, is loaded into its card
        assertEquals(3, (activity.views<RecyclerView>().first { it.adapter is BodyResultAdapter }.adapter as BodyResultAdapter).getItems().map { (it as ThirdpartyInsuranceInvoice).iconUrl }.distinct().size)
        // Each cell's first child is its logo ImageView, and the wait lasts until every one of
        // them holds a drawable.
        awaitUi { activity.views<InsuranceDetailCell>().all { (it.getChildAt(0) as ImageView).drawable != null } }

        // a cover, then a duration: 2,400,000 x 1.8 x 0.8 = 3,456,000, less 15%: 2,937,600 toman at Alborz
        val (duration, cover) = activity.views<FilterItemView>()
        pick(cover, "800,000,000 Toman")
        pick(duration, "نه ماهه")
        awaitUi { shown(activity).containsAll(listOf("۲۹۳۷۶۰۰", "instead of 3,456,000")) }
    }

    @Test
    fun anInsurerIsOrderedItsDocumentsAndRecipientSentAndItIsPaidFromCredit() {
        val activity = quotes()
        // The first quote cell is the one ordered; its Pay in full button is picked among the
        // cell's HSButtons by its text.
        activity.views<InsuranceDetailCell>().first().all().filterIsInstance<HSButton>().first { it.text == "Pay in full" }.performClick()
        awaitUi { shown(activity).contains("Third-party insurance of Alborz Insurance") }
        tap(activity, "Confirm")
        awaitUi { shown(activity).contains("Photos of the documents") }
        val order = JsonParser.parseString(server.received().last { it.path.endsWith("/thirdparty/order") }.body).asJsonObject
        assertEquals("1-7-1", order["priceId"].asString)

        // payThroughDocuments, from InsuranceScreens, gets the three document labels this car asks
        // for. The paid transaction is then read from the server's store.
        payThroughDocuments(activity, listOf("Car card, front", "Car card, back", "Former policy"))
        val paid = server.store().transactions("09120000001").last()
        assertTrue(paid["paymentDetails"].asJsonObject["payed"].asBoolean)
        // The first insurer's quote of 2,040,000 toman, after the 10% + 5% discounts, times 10 for
        // rial gives 20,400,000.
        assertEquals((2_040_000L * 10).toString(), paid["priceRial"].asString)
        val recipient = JsonParser.parseString(server.received().last { it.path.endsWith("/thirdparty/recipient") }.body).asJsonObject
        assertEquals(301, recipient["cityId"].asInt)
        assertEquals(11, recipient["deliveryTimeId"].asInt)
        assertTrue(shown(activity).contains("Finished: my insurances"))
    }

    @Test
    fun submittingTheHistoryWithoutTheFormerPolicysDatesFlagsTheStartDate() {
        val activity = openVehicle()
        chooseKind(activity, 0)
        awaitUi { activity.selectables().size >= 5 }
        val (type, brand, model, year, insurer) = activity.selectables()
        awaitUi { server.received().any { it.path.endsWith("/thirdparty/companies") } }
        pick(type, "Passenger car"); pick(brand, "Saipa"); pick(model, "Tiba"); pick(year, "1400"); pick(insurer, "Dana Insurance")
        tap(activity, "Confirm")
        awaitUi { shown(activity).contains("The former policy") }
        // The inquiry count is taken before the tap, so the check after it shows that no inquiry
        // was sent while the dates were missing.
        val inquiries = server.received().count { it.path.endsWith("/thirdparty/inquiry") }
        tap(activity, "See the quotes")
        assertTrue(shown(activity).contains("Choose the start date"))
        assertEquals(inquiries, server.received().count { it.path.endsWith("/thirdparty/inquiry") })
    }

    @Test
    fun backFromEachStepShowsThatStepsTitle() {
        val activity = quotes()
        // Each back press goes back one step, and that step's own title must show: quotes to
        // history, history to car type, car type to the vehicle page.
        activity.onBackPressed()
        awaitUi { shown(activity).contains("Third-party insurance") && shown(activity).contains("The former policy") }
        activity.onBackPressed()
        awaitUi { shown(activity).contains("Car type") }
        activity.onBackPressed()
        awaitUi { shown(activity).contains("Vehicle insurance") }
    }

    @Test
    fun aFormerPolicyMarkedUsedStaysMarkedAndAsksForItsDamagesWhenTheHistoryIsOpenedAgain() {
        val activity = history()
        tap(activity, "The former policy was used (damages)")
        activity.onBackPressed()
        awaitUi { shown(activity).contains("Car type") }
        tap(activity, "Confirm")
        awaitUi { shown(activity).contains("The former policy") }

        // paused and resumed with the same views (as on coming back to the app), the item stays marked
        val host = activity.supportFragmentManager.fragments.first()
        val history = host.childFragmentManager.fragments.filterIsInstance<VehiclePartyHistoryFragment>().single()
        // Capping the history fragment at STARTED and then RESUMED drives its pause and resume
        // without destroying its views, as when the app goes to the background and comes back.
        host.childFragmentManager.beginTransaction().setMaxLifecycle(history, Lifecycle.State.STARTED).commitNow()
        host.childFragmentManager.beginTransaction().setMaxLifecycle(history, Lifecycle.State.RESUMED).commitNow()
        assertTrue(activity.views<ListItemView>().single { "The former policy was used (damages)" in it.texts() }.isSwitchChecked())

        val inquiries = server.received().count { it.path.endsWith("/thirdparty/inquiry") }
        // With the used switch on and no damages chosen, See the quotes must stop at the damages
        // prompt and send no inquiry, as the unchanged count shows.
        tap(activity, "See the quotes")
        assertTrue(shown(activity).contains("Choose the financial damages"))
        assertEquals(inquiries, server.received().count { it.path.endsWith("/thirdparty/inquiry") })
    }
}
