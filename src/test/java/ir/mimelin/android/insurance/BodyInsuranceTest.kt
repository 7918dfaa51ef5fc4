/*
 * Runs the body (hull) insurance flow of the vehicle screen against the test server, using the
 * shared insurance helpers. The car's type, brand, model and year are picked and its prices typed.
 * Covers and discounts come from the two Choose sheets. Confirm sends the inquiry and lists the
 * companies' quotes. The other tests check that missing answers stop the flow before any request
 * is sent.
 */
package ir.mimelin.android.insurance

import com.google.gson.JsonParser
import ir.mimelin.android.cards.all
import ir.mimelin.android.cards.latestDialog
import ir.mimelin.android.cards.tap
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.ui.evrato.insurance.vehicle.BodyResultAdapter
import ir.mimelin.android.widget.HSButton
import ir.mimelin.android.widget.InsuranceDetailCell
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class BodyInsuranceTest : InsuranceScreens() {

    @Test
    fun theCarsCoversAndDiscountsMakeTheQuotesAndAnInstallmentPlanIsOrderedAndItsFirstInstallmentPaid() {
        val activity = openVehicle()
        chooseKind(activity, 1)
        // The four pickers and the companies request must both be ready before picking; without
        // them the destructured fields or the sheets' lists would be incomplete.
        awaitUi { activity.selectables().size == 4 && server.received().any { it.path.endsWith("/body/companies") } }
        val (type, brand, model, year) = activity.selectables()
        pick(type, "Passenger car")
        pick(brand, "Saipa")
        pick(model, "Pride 131")
        pick(year, "1399")
        // The first editable field takes the car price and the second the accessories' price, both
        // in toman.
        type(activity.editables()[0], "500000000")
        type(activity.editables()[1], "20000000")

        // The first Choose button opens the covers sheet and the second the discounts sheet; each
        // sheet is closed by its own confirm row.
        activity.views<HSButton>().filter { it.text == "Choose" }[0].performClick()
        latestDialog().window!!.decorView.tap("Glass breakage")
        latestDialog().window!!.decorView.tap("Confirm covers")
        activity.views<HSButton>().filter { it.text == "Choose" }[1].performClick()
        latestDialog().window!!.decorView.tap("Zero-kilometer car")
        latestDialog().window!!.decorView.tap("Confirm discounts")
        assertTrue(shown(activity).containsAll(listOf("Glass breakage", "Zero-kilometer car")))

        tap(activity, "Confirm")
        // Three quotes come back, one row each in the result list.
        awaitUi { activity.views<RecyclerView>().any { it.adapter is BodyResultAdapter && it.adapter!!.itemCount == 3 } }
        val inquiry = JsonParser.parseString(server.received().last { it.path.endsWith("/body/inquiry") }.body).asJsonObject
        assertEquals(500_000_000, inquiry["carPriceToman"].asInt)
        assertTrue(inquiry["glassBreakCover"].asBoolean && inquiry["isZeroKilometer"].asBoolean)
        // 1% of the car (0.9% + 0.1% glass) and 1.2% of the accessories, less 10% for a new car
        assertTrue(shown(activity).containsAll(listOf("۴۷۱۶۰۰۰", "instead of 5,240,000")))

        // Installments are ordered from the first quote, which the next screen names as Alborz
        // Insurance and the order sends as companyId 1.
        activity.views<InsuranceDetailCell>().first().all().filterIsInstance<HSButton>().first { it.text == "Pay in installments" }.performClick()
        awaitUi { shown(activity).contains("Body insurance of Alborz Insurance") }
        tap(activity, "Continue")
        awaitUi { shown(activity).contains("Photos of the documents") }
        val order = JsonParser.parseString(server.received().last { it.path.endsWith("/body/order") }.body).asJsonObject
        assertEquals(1, order["companyId"].asInt)
        assertTrue(order["isInstallment"].asBoolean)

        // Fields 0 and 1 take the recipient's name and phone inside the helper; this flow adds two
        // more of its own, filled here.
        payThroughDocuments(activity, listOf("Car card, front", "Car card, back", "Ownership document", "Third-party policy")) { fields ->
            type(fields[2], "0499370899")
            type(fields[3], "1234567890")
        }
        // the first of three installments: 40% of the installment price (10% more than 4,716,000)
        val paid = server.store().transactions("09120000001").last()
        // Worked: 4,716,000 plus 10% is 5,187,600, and 40% of that is 2,075,040 toman; the
        // transaction stores it in rials, ten times the toman figure.
        assertEquals((2_075_040L * 10).toString(), paid["priceRial"].asString)
        assertTrue(paid["paymentDetails"].asJsonObject["payed"].asBoolean)
    }

    @Test
    fun theFormAsksForTheCarTypeFirstAndForTheBrandAgainWhenTheTypeChanges() {
        val activity = openVehicle()
        chooseKind(activity, 1)
        awaitUi { activity.selectables().size == 4 }
        // Inquiries are counted before Confirm, so an equal count afterwards proves that the check
        // stopped the request.
        val inquiries = server.received().count { it.path.endsWith("/body/inquiry") }
        tap(activity, "Confirm")
        assertTrue(shown(activity).contains("Choose the car type"))
        assertEquals(inquiries, server.received().count { it.path.endsWith("/body/inquiry") })

        // a brand and model picked under one type are dropped when the type changes
        val (type, brand, model, year) = activity.selectables()
        pick(type, "Passenger car")
        pick(brand, "Saipa")
        pick(model, "Pride 131")
        // Changing the type to Pickup drops the brand and model picked under Passenger car, so
        // Confirm asks for the brand again.
        pick(type, "Pickup")
        pick(year, "1399")
        type(activity.editables()[0], "500000000")
        tap(activity, "Confirm")
        assertTrue(shown(activity).contains("Choose the car brand"))
        assertEquals(inquiries, server.received().count { it.path.endsWith("/body/inquiry") })
    }

    @Test
    fun theDocumentsStepAsksForEveryPhotoBeforeTheRecipient() {
        val activity = openVehicle()
        chooseKind(activity, 1)
        awaitUi { activity.selectables().size == 4 }
        val (type, brand, model, year) = activity.selectables()
        // A pickup is priced here without any covers or discounts, which is enough to reach the
        // documents step.
        pick(type, "Pickup"); pick(brand, "Zamyad"); pick(model, "Padra"); pick(year, "1400")
        type(activity.editables()[0], "300000000")
        tap(activity, "Confirm")
        awaitUi { activity.views<InsuranceDetailCell>().isNotEmpty() }
        activity.views<InsuranceDetailCell>().first().all().filterIsInstance<HSButton>().first { it.text == "Pay in full" }.performClick()
        awaitUi { shown(activity).contains("Continue") }
        tap(activity, "Continue")
        awaitUi { shown(activity).contains("Photos of the documents") }
        // Only one of the documents gets a photo, so submitting must stop at the first one still
        // missing.
        sendPhoto(activity, "Car card, front")
        val recipients = server.received().count { it.path.endsWith("/body/recipient") }
        tap(activity, "Submit and pay")
        assertTrue(shown(activity).contains("Send a photo of this document"))
        // No recipient request leaves until every photo is sent.
        assertEquals(recipients, server.received().count { it.path.endsWith("/body/recipient") })
    }
}
