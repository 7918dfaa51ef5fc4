/*
 * Drives the bills hub and the screens it opens against the test server. The tests cover inquiring
 * a bill by bill id and payment id or by scanning its barcode, saved bills, gas and electricity,
 * traffic fines, and mobile and landline bills. Each payment path ends in the same step: a choice
 * dialog whose neutral button pays from credit and whose positive button starts the bank's card
 * page. The test then reads the resulting dialog's title and the form of the last transaction
 * request. Small helpers find shown text in the view tree, climb to a clickable ancestor or a list
 * row, and wait for dialogs.
 */
package ir.mimelin.android.bills

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.robolectric.RuntimeEnvironment
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.top.lib.mpl.view.CardToCardInitiator
import ir.mimelin.android.AppTest
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseTabedActivity
import ir.mimelin.android.ui.evrato.bill.BarcodeScanActivity
import ir.mimelin.android.ui.evrato.bill.BillActivity
import ir.mimelin.android.ui.evrato.bill.add_bill.AddBillActivity
import ir.mimelin.android.ui.evrato.bill.inquiry.phone.BillPhoneActivity
import ir.mimelin.android.ui.evrato.bill.inquiry.fines.BillFinesActivity
import ir.mimelin.android.ui.evrato.bill.inquiry.utility.BillUtilityActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.useful.TransactionView
import ir.mimelin.android.widget.BillFinesCell
import ir.mimelin.android.widget.CustomEditText
import ir.mimelin.android.widget.HSEditText
import ir.mimelin.android.widget.InputSelectable
import ir.mimelin.android.widget.HSTextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The bills hub as the home screen opens it, its tabs and the screens they start, and the payment path. */
@Config(qualifiers = "h1000dp")
class BillsTest : AppTest() {

    /**
     * Runs before every test, so each one starts signed in with 200,000 toman of credit. That
     * covers the 30000 rial bill paid below; one test lowers it after inquiring.
     */
    @Before
    fun session() {
        signIn()
        server.store().user("09120000001").creditToman = 200_000
    }

    /**
     * Int extras stay Int so that "param_position" is read as a number; every other value goes in
     * as its toString(). setup() takes the activity through create, start and resume before it is
     * returned.
     */
    private inline fun <reified A : Activity> open(vararg extras: Pair<String, Any>): A {
        val intent = Intent(RuntimeEnvironment.getApplication(), A::class.java)
        extras.forEach { (k, v) -> if (v is Int) intent.putExtra(k, v) else intent.putExtra(k, v.toString()) }
        return Robolectric.buildActivity(A::class.java, intent).setup().get()
    }

    /**
     * requireView() throws if the fragment at index i has no view yet, so a tab must have been
     * created before it is read.
     */
    private fun tab(activity: BaseTabedActivity, i: Int): View = activity.getFragment(i).requireView()

    /**
     * Lists the view first and then each child's subtree, depth first; a view that is not a
     * ViewGroup yields only itself.
     */
    private fun View.views(): List<View> =
        listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).views() } else emptyList()

    private inline fun <reified T : View> View.all(): List<T> = views().filterIsInstance<T>()

    /** The shown text view (or button) whose text contains [text]. */
    private fun View.text(text: String): TextView? = all<TextView>().firstOrNull { it.isShown && it.text.contains(text) }

    /** Taps the shown text, or the row or button it sits in. */
    private fun View.click(text: String) {
        // Waits until the text is shown so that the !! on the next line does not fail when the
        // text appears only after a reply.
        await { this.text(text) != null }
        var target: View = this.text(text)!!
        // Climbs from the text view to the nearest ancestor with a click listener. If there is
        // none, it stops at the root view, whose parent is not a View, and clicks that.
        while (!target.hasOnClickListeners() && target.parent is View) target = target.parent as View
        target.performClick()
    }

    /** Taps the list row that shows [text], as a finger does (the lists take touches, not clicks). */
    private fun View.tapRow(text: String) {
        await { this.text(text) != null }
        var row: View = this.text(text)!!
        // Climbs until the parent is the RecyclerView, so row is the list's direct child. Text
        // outside any list ends in a failed cast at the root.
        while (row.parent !is RecyclerView) row = row.parent as View
        val list = row.parent as RecyclerView
        // row.left and row.top are relative to the list, so this is the row's centre in the list's
        // own coordinates; for example, a row at top 200 with height 100 gives y 250.
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val time = SystemClock.uptimeMillis()
        // Down and up share one down time and are 50 ms apart at the same point, which the list
        // treats as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    private fun dialog(): AlertDialog {
        await { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /**
     * Taps one button of the payment choice dialog and returns the dialog that follows it. In
     * these tests, neutral leads to a "Success - Credit" title.
     */
    private fun pay(button: Int): AlertDialog {
        val choice = dialog()
        choice.getButton(button).performClick()
        // The choice dialog is still the latest until another one appears, so without this wait
        // dialog() would return the choice itself.
        await { ShadowAlertDialog.getLatestAlertDialog() != choice }
        return dialog()
    }

    private fun AlertDialog.title() = shadowOf(this).title.toString()

    /**
     * Uses tab 1 of the hub. The buy button becoming shown is what this helper takes as the
     * inquiry's answer having arrived.
     */
    private fun inquireBillId(hub: BillActivity, billId: String, paymentId: String): View {
        val page = tab(hub, 1)
        page.findViewById<CustomEditText>(R.id.etBillId).setText(billId)
        page.findViewById<CustomEditText>(R.id.etPayId).setText(paymentId)
        page.findViewById<View>(R.id.btnInquiry).performClick()
        await { page.findViewById<View>(R.id.btnBuy).isShown }
        return page
    }

    @Test
    fun mySavedBillsAreListed() {
        // Tab 0 lists the saved bills; the assertion then checks that they were fetched with a GET
        // of the user's bills.
        val page = tab(open<BillActivity>("param_position" to 0), 0)
        await { page.text("Home water") != null }
        assertTrue(page.text("My line") != null)
        assertTrue(server.received().any { it.method == "GET" && it.path == "/api/user/bills" })
    }

    @Test
    fun aBillIsPaidByBillIdAndPaymentIdFromCredit() {
        // The BillActivity type of open is inferred from inquireBillId's parameter.
        val page = inquireBillId(open("param_position" to 1), "4444444001216", "3030201")
        assertTrue(page.findViewById<TextView>(R.id.btnBuy).text.contains("Water"))
        page.findViewById<View>(R.id.btnBuy).performClick()
        val result = pay(DialogInterface.BUTTON_NEUTRAL)
        assertEquals("Success - Credit", result.title())
        // The last request to the transaction path is the one this payment made; its form carries
        // the bill id and the price in rial.
        val created = server.received().last { it.path == "/api/transaction/bill/utility" }
        assertEquals("4444444001216", created.form["billid"])
        assertEquals("30000", created.form["priceRial"])
        assertTrue(server.received().any { it.path == "/api/pay/credit" })
        // A second inquiry of the same ids now gets the already-paid toast, so the payment changed
        // the server's state.
        page.findViewById<View>(R.id.btnInquiry).performClick()
        await { ShadowToast.getTextOfLatestToast() == "This bill is paid already." }
        // The test takes the first TransactionView on the transactions tab as the newest one,
        // which must show the water bill as successful.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.mBottomNavigation).selectedItemId = R.id.navigation_transactions
        await { main.window.decorView.all<TransactionView>().isNotEmpty() }
        val newest = main.window.decorView.all<TransactionView>().first()
        assertTrue(newest.text("Water bill") != null && newest.text(main.getString(R.string.success)) != null)
    }

    @Test
    fun creditThatDoesNotCoverTheBillShowsTheServersRefusal() {
        val page = inquireBillId(open("param_position" to 1), "4444445001228", "150030224")
        // Credit is lowered only after the inquiry, so the inquiry itself is unaffected and only
        // the credit payment meets the 1,000 toman balance.
        server.store().user("09120000001").creditToman = 1_000
        page.findViewById<View>(R.id.btnBuy).performClick()
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        await { ShadowToast.getTextOfLatestToast()?.contains("less than the price") == true }
    }

    @Test
    fun theBankAnswersUnpaidUnlessItIsPaid() {
        val hub = open<BillActivity>("param_position" to 1)
        val page = inquireBillId(hub, "4444446001213", "2030250")
        page.findViewById<View>(R.id.btnBuy).performClick()
        // The positive button starts the bank's page for result. The loop answers that page twice:
        // unpaid first, then paid.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        for (paid in listOf(false, true)) {
            var bank: Intent? = null
            // Each round waits for a newly started activity. On the second round, that one comes
            // from the retry tap.
            await { shadowOf(hub).nextStartedActivityForResult?.intent?.also { bank = it } != null }
            // Set before the bank activity is built, so the result it sets matches this round.
            CardToCardInitiator.setNextPaymentPaid(paid)
            // Only create() is run; its result code and intent, read from the shadow, are handed
            // back to the hub as if the page had finished.
            val sdk = shadowOf(Robolectric.buildActivity(CardToCardInitiator::class.java, bank).create().get())
            shadowOf(hub).receiveResult(bank, sdk.resultCode, sdk.resultIntent)
            if (!paid) {
                // After an unpaid answer, the hub shows a not-done message, sends no validate
                // request, and offers a retry that opens the bank's page again.
                hub.window.decorView.click(hub.getString(R.string.payment_not_done))
                assertFalse(server.received().any { it.path == "/api/mpl/parsian/validate" })
                hub.window.decorView.click(hub.getString(R.string.payment_retry))
            }
        }
        assertEquals("Success - Card to card", dialog().title())
    }

    @Test
    fun anEmptyOrWrongIdShowsItsError() {
        val hub = open<BillActivity>("param_position" to 1)
        val page = tab(hub, 1)
        // Counts the requests so far; an inquiry with empty fields must add none.
        val sent = server.received().size
        page.findViewById<View>(R.id.btnInquiry).performClick()
        assertEquals(sent, server.received().size)
        page.findViewById<CustomEditText>(R.id.etBillId).setText("1234567890123")
        page.findViewById<CustomEditText>(R.id.etPayId).setText("1000")
        page.findViewById<View>(R.id.btnInquiry).performClick()
        // A 13-digit id that the app does not accept ends in the invalid bill id toast.
        await { ShadowToast.getTextOfLatestToast() == "The bill id is not valid." }
    }

    @Test
    fun aScannedBarcodeFillsTheBillIdAndPaymentId() {
        val hub = open<BillActivity>("param_position" to 1)
        // The camera permission is granted first, so tapping the barcode button starts the scanner
        // for result.
        shadowOf(hub.application).grantPermissions(android.Manifest.permission.CAMERA)
        val page = tab(hub, 1)
        page.findViewById<View>(R.id.btnBarcode).performClick()
        val scan = shadowOf(hub).nextStartedActivityForResult.intent
        val scanner = Robolectric.buildActivity(BarcodeScanActivity::class.java, scan).create().get()
        // The 26-digit ITF text is expected to split into the first 13 digits as the bill id and
        // the rest, "0000025030261", shown without its leading zeros as "25030261".
        scanner.handleResult(Result("98765430012150000025030261", null, null, BarcodeFormat.ITF))
        shadowOf(hub).receiveResult(scan, shadowOf(scanner).resultCode, shadowOf(scanner).resultIntent)
        assertEquals("9876543001215", page.findViewById<CustomEditText>(R.id.etBillId).text)
        assertEquals("25030261", page.findViewById<CustomEditText>(R.id.etPayId).text)
    }

    @Test
    fun aSavedWaterBillIsInquiredAndPaid() {
        val hub = open<BillActivity>("param_position" to 0)
        // Tapping a saved water bill starts the utility activity, which the test then builds from
        // the started intent itself.
        tab(hub, 0).click("Home water")
        val started = shadowOf(hub).nextStartedActivity
        assertEquals(BillUtilityActivity::class.java.name, started.component?.className)
        val utility = Robolectric.buildActivity(BillUtilityActivity::class.java, started).setup().get()
        val water = tab(utility, 2)
        // Confirms the inquiry on tab 2, then pays.
        water.click(utility.getString(R.string.fragment_insurance_confirm_button))
        water.click(utility.getString(R.string.bill_pay))
        assertEquals("Success - Credit", pay(DialogInterface.BUTTON_NEUTRAL).title())
        assertEquals("9876543001215", server.received().last { it.path == "/api/transaction/bill/utility" }.form["billid"])
    }

    @Test
    fun gasAndElectricityBillsAreFoundAndGasIsPaidAndEachPaymentCarriesItsAmount() {
        // Opens the utility screen directly on tab 0 with a subscription code. The inquiry request
        // carries that code in its path.
        val utility = open<BillUtilityActivity>("param_position" to 0, "bill_id" to "7700112")
        tab(utility, 0).click(utility.getString(R.string.inquiry))
        await { tab(utility, 0).text("Sara Ahmadi") != null }
        assertTrue(server.received().any { it.path == "/api/services/bill/v2/inquiry/gas/7700112/subscriptionCode" })
        tab(utility, 0).click(utility.getString(R.string.pay))
        assertEquals("Success - Credit", pay(DialogInterface.BUTTON_NEUTRAL).title())
        // The bill id sent comes from the inquiry's answer, not from the 7-digit code that was
        // typed.
        assertEquals("7700112001430", server.received().last { it.path == "/api/transaction/bill/utility" }.form["billid"])
        assertEquals("630000", server.received().last { it.path == "/api/transaction/bill/utility" }.form["priceRial"])
        val electricity = open<BillUtilityActivity>("param_position" to 1, "bill_id" to "5512345001327")
        tab(electricity, 1).click(electricity.getString(R.string.inquiry))
        await { tab(electricity, 1).text("Sara Ahmadi") != null }
        // Keeps the gas result dialog so that the wait after paying electricity can tell a new
        // dialog has appeared.
        val gasResult = dialog()
        tab(electricity, 1).click(electricity.getString(R.string.pay))
        await { ShadowAlertDialog.getLatestAlertDialog() != gasResult }
        // Electricity's price, 1840000, differs from gas's 630000, so each transaction carries its
        // own bill's amount.
        assertEquals("1840000", server.received().last { it.path == "/api/transaction/bill/utility" }.form["priceRial"])
    }

    @Test
    fun trafficFinesAreListedAndOneIsPaid() {
        val fines = open<BillFinesActivity>("param_position" to 1)
        val page = tab(fines, 1)
        // The first input layout on the fines tab takes the code that is later sent as carBarcode.
        page.all<HSTextInputLayout>().first().setText("1234567890123")
        page.click(fines.getString(R.string.inquery_bills))
        await { page.text("Speeding") != null }
        assertTrue(page.text("Running a red light") != null)
        // The info icon of the Speeding cell opens a dialog with that fine's details.
        page.all<BillFinesCell>().first { it.tvFineTitle.text == "Speeding" }.ivInfoIcon.performClick()
        await { ShadowDialog.getLatestDialog()?.window?.decorView?.text("Hemmat Highway") != null }
        // The details dialog is dismissed before paying.
        ShadowDialog.getLatestDialog().dismiss()
        page.click(fines.getString(R.string.pay))
        assertEquals("Success - Credit", pay(DialogInterface.BUTTON_NEUTRAL).title())
        assertEquals("1234567890123", server.received().last { it.path == "/api/transaction/bill/utility" }.form["carBarcode"])
    }

    @Test
    fun aBillIsAddedToMyBills() {
        val hub = open<BillActivity>("param_position" to 0)
        // The add button starts the add-bill activity for result; that activity is built from the
        // started intent.
        tab(hub, 0).click(hub.getString(R.string.billView_add_button_title))
        val add = Robolectric.buildActivity(AddBillActivity::class.java, shadowOf(hub).nextStartedActivityForResult.intent).setup().get()
        val form = add.window.decorView
        // The first selectable input opens a picker dialog, from which gas is tapped.
        form.all<InputSelectable>().first().performClick()
        ShadowDialog.getLatestDialog().window!!.decorView.click(add.getString(R.string.bill_type_gas))
        // Destructuring takes the first two HSEditText views, the id and then the title, and
        // throws if there are fewer.
        val (id, title) = form.all<HSEditText>()
        id.text = "7700112"
        title.text = "Home gas"
        form.click(add.getString(R.string.save_bill))
        // Saving finishes the activity; the POST body is then read as JSON.
        await { add.isFinishing }
        val saved = server.received().last { it.method == "POST" && it.path == "/api/user/bills" }.json().asJsonObject
        assertEquals("gas", saved.get("billType").asString)
        assertEquals("7700112", saved.get("gasSubscriptionCode").asString)
    }

    @Test
    fun aSavedMobileLineShowsItsBillsAndPaysTheChosenOne() {
        val hub = open<BillActivity>("param_position" to 0)
        tab(hub, 0).click("My line")
        val phone = Robolectric.buildActivity(BillPhoneActivity::class.java, shadowOf(hub).nextStartedActivity).setup().get()
        val mobile = tab(phone, 0)
        mobile.findViewById<View>(R.id.btnInquiry).performClick()
        // The row is tapped by touch because the list reacts to touches, not to performClick.
        mobile.tapRow("Final-term bill")
        mobile.findViewById<View>(R.id.btnPay).performClick()
        assertEquals("Success - Credit", pay(DialogInterface.BUTTON_NEUTRAL).title())
        val created = server.received().last { it.path == "/api/transaction/bill/utility" }
        // The chosen bill's payment id and the saved line's number are sent with the transaction.
        assertEquals("98730235", created.form["paymentid"])
        assertEquals("09121234567", created.form["phone"])
    }

    @Test
    fun aLandlineBillShowsItsDetailsAndIsPaid() {
        // Opens the phone bills screen directly on the landline tab, with the number passed as an
        // extra.
        val phone = open<BillPhoneActivity>("param_position" to 1, "param_phone" to "02188776655")
        val landline = tab(phone, 1)
        landline.findViewById<View>(R.id.btnInquiry).performClick()
        landline.tapRow("Final-term bill")
        // Tapping a bill fills the owner field, and the pay button's label names the chosen bill.
        await { landline.findViewById<TextView>(R.id.owner_name).text == "Sara Ahmadi" }
        assertTrue(landline.findViewById<TextView>(R.id.btnPay).text.contains("Final-term bill"))
        landline.findViewById<View>(R.id.btnPay).performClick()
        assertEquals("Success - Credit", pay(DialogInterface.BUTTON_NEUTRAL).title())
        assertEquals("02188776655", server.received().last { it.path == "/api/transaction/bill/utility" }.form["phone"])
    }
}
