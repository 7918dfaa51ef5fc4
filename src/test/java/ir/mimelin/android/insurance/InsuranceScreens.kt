package ir.mimelin.android.insurance

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import ir.mimelin.android.AppTest
import ir.mimelin.android.cards.all
import ir.mimelin.android.cards.latestDialog
import ir.mimelin.android.cards.tapRow
import ir.mimelin.android.cards.texts
import ir.mimelin.android.ui.evrato.insurance.vehicle.VehicleActivity
import ir.mimelin.android.widget.InputSelectable
import ir.mimelin.android.widget.InputSelectableStroke
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.time.Duration

/** What the insurance tests share: the vehicle screen as its home tile opens it, and acting on its forms and sheets. */
abstract class InsuranceScreens : AppTest() {

    /** Like await, with frames passing so that lists lay out their rows. */
    fun awaitUi(condition: () -> Boolean) = await {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    fun intent(cls: Class<out Activity>): Intent = Intent(RuntimeEnvironment.getApplication(), cls)

    /** Signed in, with credit to pay from, on the vehicle insurance introduction. */
    fun openVehicle(): VehicleActivity {
        signIn()
        server.store().user("09120000001").creditToman = 50_000_000
        val activity = Robolectric.buildActivity(VehicleActivity::class.java, intent(VehicleActivity::class.java)).setup().get()
        awaitUi { shown(activity).contains("Third party") }
        return activity
    }

    fun shown(activity: Activity): List<String> = activity.window.decorView.texts()

    /** Taps the kind of insurance at this place of the introduction's list. */
    fun chooseKind(activity: Activity, position: Int) {
        val list = activity.window.decorView.all().filterIsInstance<RecyclerView>().first { it.layoutManager?.canScrollHorizontally() == true }
        list.scrollToPosition(position)
        awaitUi { list.layoutManager!!.findViewByPosition(position) != null }
        list.tapRow(position)
        shadowOf(Looper.getMainLooper()).idle()
    }

    inline fun <reified T : View> Activity.views(): List<T> = window.decorView.all().filterIsInstance<T>().filter { it.isShown }.toList()

    /** Opens the picker field and picks the row showing this text in the sheet it opens (again while its list is still loading). */
    fun pick(field: View, text: String) {
        awaitUi {
            field.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            (row(text) != null).also { if (!it) latestDialog().dismiss() }
        }
        choose(text)
    }

    /** The sheet's list and the place of the row showing this text, every row laid out however long the list. */
    private fun row(text: String): Pair<RecyclerView, Int>? {
        val list = latestDialog().window!!.decorView.all().filterIsInstance<RecyclerView>().first()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)
        val child = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { it.texts().contains(text) } ?: return null
        return list to list.getChildAdapterPosition(child)
    }

    /** Picks the row showing this text in the sheet on screen. */
    fun choose(text: String) {
        val (list, position) = row(text)!!
        list.tapRow(position)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Accepts the date that the date picker on screen shows. */
    fun acceptDate() {
        shadowOf(Looper.getMainLooper()).idle()
        (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Types into the editable field. */
    fun type(field: InputSelectableStroke, text: String) {
        field.all().filterIsInstance<EditText>().first().setText(text)
    }

    fun Activity.selectables(): List<InputSelectable> = views()

    fun Activity.editables(): List<InputSelectableStroke> = views()

    /** Taps the view that shows this text (or its clickable parent). */
    fun tap(activity: Activity, text: String) {
        var v: View? = activity.window.decorView.all().filter { it.isShown }.filterIsInstance<android.widget.TextView>().first { it.text.toString() == text }
        while (v != null && !v.isClickable) v = v.parent as? View
        v!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picks a photo for the document row showing this name, as the platform's picker hands it back. */
    fun sendPhoto(activity: Activity, document: String) {
        val before = shown(activity).count { it == "Sent" }
        tap(activity, document)
        val request = shadowOf(activity).nextStartedActivityForResult
        check(request.intent.action == Intent.ACTION_GET_CONTENT && request.intent.type == "image/*")
        val photo = Uri.parse("content://media/photos/${document.hashCode()}.jpg")
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(photo, ByteArrayInputStream(ByteArray(2048) { 7 }))
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(photo))
        runCatching { awaitUi { shown(activity).count { it == "Sent" } > before } }.onFailure {
            println("DEBUG received=" + server.received().map { r -> r.method + " " + r.path + " " + r.header("Content-Type") })
            println("DEBUG shown=" + shown(activity)); println("DEBUG req=" + request.intent + " code=" + request.requestCode)
            throw it
        }
    }

    /** The documents' photos, a recipient in Tehran on Saturday morning (fill types the flow's own fields), then the payment from credit. */
    fun payThroughDocuments(activity: Activity, documents: List<String>, fill: (List<InputSelectableStroke>) -> Unit = {}) {
        documents.forEach { sendPhoto(activity, it) }
        val fields = activity.editables()
        type(fields[0], "Sara Ahmadi")
        type(fields[1], "09121112233")
        fill(fields)
        pick(activity.selectables().first { it.texts().contains("Province") }, "Tehran")
        pick(activity.selectables().first { it.texts().contains("City") }, "Tehran")
        pick(activity.selectables().first { it.texts().contains("Delivery time") }, "Saturday")
        choose("9 to 13")
        type(activity.editables().last(), "12 Azadi Street")
        tap(activity, "Submit and pay")
        awaitUi { server.received().any { it.path.contains("/transaction/insurance/") } && (latestDialog() as? AlertDialog)?.isShowing == true }
        (latestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        awaitUi { server.received().any { it.path.endsWith("/pay/credit") } && shown(activity).contains("Finished: my insurances") }
    }
}
