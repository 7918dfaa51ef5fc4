/*
 * Checks the list of the user's vehicle insurances. A receipt is prepared on the test server
 * through the app's own DataManager. The list screen, opened from the vehicle page, must show that
 * receipt unpaid, open its detail dialog, pay it from credit, and show it paid when reopened. Each
 * setup call waits on blockingFirst, so the order, its two documents and its recipient are all
 * stored before the screen asks for the list.
 */
package ir.mimelin.android.insurance

import android.app.AlertDialog
import app.data.repository.DataManager
import app.insurance.model2.PartyOrder
import app.insurance.model2.PartyRecipientInfoRequest
import ir.mimelin.android.cards.latestDialog
import ir.mimelin.android.cards.texts
import ir.mimelin.android.ui.evrato.insurance.vehicle.myinsurances.MyInsurancesActivity
import ir.mimelin.android.ui.splash.view.SplashActivity
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class MyInsurancesTest : InsuranceScreens() {

    /** A third-party order of Dana Insurance for a new car whose car card and recipient were sent, not paid yet. */
    private fun unpaidReceipt(): Int {
        // The created SplashActivity only serves to reach the app's DataManager; it is never
        // started or resumed.
        val dm: DataManager = Robolectric.buildActivity(SplashActivity::class.java).create().get().dataManager
        val receiptId = dm.orderThirdPartyInsurance(PartyOrder(carId = 112, generatedYear = 1402, typeId = 1, oldInsureCompanyId = -1,
            priceId = "2-7-1")).blockingFirst().data!!.receiptId
        // Documents 1 and 2 are sent as 64-byte images, with the document number also sent as a
        // plain-text part. No payment is made here, so the receipt stays waiting for payment.
        for (n in 1..2) dm.uploadThirdPartyDocument(receiptId, n,
            MultipartBody.Part.createFormData("file", "card$n.jpg", RequestBody.create(MediaType.parse("image/*"), ByteArray(64) { 1 })),
            RequestBody.create(MediaType.parse("text/plain"), "$n")).blockingFirst()
        dm.submitThirdPartyRecipient(PartyRecipientInfoRequest(receiptId = receiptId, name = "Ali Rezaei", mobilePhone = "09123334455",
            cityId = 302, deliveryTimeId = 31, address = "5 Golha Street")).blockingFirst()
        return receiptId
    }

    @Test
    fun aReceiptWaitingForPaymentIsListedShownAndItsPaymentCompleted() {
        val vehicle = openVehicle()
        val receiptId = unpaidReceipt()
        chooseKind(vehicle, 3)
        val started = shadowOf(vehicle).nextStartedActivity
        assertEquals(MyInsurancesActivity::class.java.name, started.component!!.className)
        val activity = Robolectric.buildActivity(MyInsurancesActivity::class.java, started).setup().get()
        awaitUi { shown(activity).contains("Waiting for payment") }
        assertTrue(shown(activity).containsAll(listOf("Tiba", "Third-party insurance", "Complete the payment")))
        val jalali = Regex("14\\d\\d/\\d\\d/\\d\\d \\d\\d:\\d\\d") // the request date, in the Persian calendar
        assertTrue(shown(activity).any { it.matches(jalali) })

        tap(activity, "Tiba")
        // The detail needs both the request for this receipt and a showing dialog that carries its
        // id. runCatching turns any failure while no dialog is up yet into false, so polling goes
        // on.
        awaitUi { server.received().any { it.path.endsWith("/thirdparty/myInsurances/$receiptId") } && runCatching { latestDialog().isShowing && latestDialog().window!!.decorView.texts().contains(receiptId.toString()) }.getOrDefault(false) }
        val receipt = latestDialog().window!!.decorView.texts()
        assertTrue(receipt.containsAll(listOf(receiptId.toString(), "Dana Insurance", "Waiting for payment")) && receipt.any { it.matches(jalali) })
        latestDialog().dismiss()

        tap(activity, "Complete the payment")
        awaitUi { server.received().any { it.path.endsWith("/transaction/insurance/thirdparty") } && (latestDialog() as? AlertDialog)?.isShowing == true }
        (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        awaitUi { server.received().any { it.path.endsWith("/pay/credit") } }
        // Dana's one-year minimum cover for a new car: 2,400,000 at its 0.95 price factor, less its 5% online discount
        assertEquals("21660000", server.store().transactions("09120000001").last()["priceRial"].asString)

        // A fresh activity is built from the same recorded Intent, so the list is fetched again.
        // It must now show the receipt as paid, with no payment button.
        val again = Robolectric.buildActivity(MyInsurancesActivity::class.java, started).setup().get()
        awaitUi { shown(again).contains("Paid") }
        assertTrue("Complete the payment" !in shown(again))
    }
}
