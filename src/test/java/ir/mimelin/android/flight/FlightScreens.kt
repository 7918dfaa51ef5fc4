package ir.mimelin.android.flight

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import android.widget.TextView
import com.mitavo.sundatepicker.components.JDF
import ir.mimelin.android.AppTest
import ir.mimelin.android.ui.evrato.flight.FlightActivity
import ir.mimelin.android.ui.evrato.flight.cities.select_city.CitiesListActivity
import ir.mimelin.android.widget.ClickableTextView
import ir.mimelin.android.widget.FlightCell
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Locale
import java.util.TimeZone
import org.junit.After
import org.junit.Before

/** What the flight tests share: waiting with frames passing, and finding what the screen shows. */
abstract class FlightScreens : AppTest() {

    /** Like await, and frames pass too, so lists lay out their rows and animations end. */
    fun awaitUi(condition: () -> Boolean) = try { await {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    } } catch (e: IllegalStateException) {
        println("DEBUG received: " + server.received().takeLast(6))
        seen.forEach { println("DEBUG screen: " + texts(it)) }
        dialog()?.let { println("DEBUG dialog: " + texts(it.window!!.decorView)) }
        println("DEBUG toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        fun dump(v: View, d: Int) { println("DEBUG tree " + "  ".repeat(d) + v.javaClass.simpleName + " " + v.width + "x" + v.height + " " + (v.layoutParams?.height)); if (v is ViewGroup && d < 9) for (i in 0 until v.childCount) dump(v.getChildAt(i), d + 1) }
        seen.lastOrNull()?.let { dump(it, 0) }
        seen.forEach { root -> views(root, androidx.recyclerview.widget.RecyclerView::class.java).forEach { println("DEBUG list: ${it.adapter?.itemCount} items, ${it.childCount} children, ${it.width}x${it.height}") } }
        throw e
    }
    val seen = LinkedHashSet<View>()

    /** The phone's clock is on Tehran time, as the backend's flight days are, whatever zone the build machine is in. */
    private val machineZone = TimeZone.getDefault()

    @Before
    fun tehranTime() = TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"))

    @After
    fun machineTime() = TimeZone.setDefault(machineZone)

    /** Today, Jalali, as the app sends dates. */
    val today get() = JDF().run { String.format(Locale.US, "%d-%02d-%02d", iranianYear, iranianMonth, iranianDay) }

    /** The flight search as the home tile opens it, signed in. */
    fun openSearch(): FlightActivity {
        signIn()
        return Robolectric.buildActivity(FlightActivity::class.java, intent(FlightActivity::class.java).putExtra("extra_page_action", 2)).setup().get()
    }

    /** Taps the field, picks the city in the city list that it opens, and hands the list's answer back. */
    fun pickCity(activity: FlightActivity, field: Int, city: String) {
        views(screen(activity), ClickableTextView::class.java)[field].performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        val cities = Robolectric.buildActivity(CitiesListActivity::class.java, started.intent).setup().get()
        awaitUi { text(screen(cities), city) != null }
        click(screen(cities), city)
        shadowOf(activity).receiveResult(started.intent, shadowOf(cities).resultCode, shadowOf(cities).resultIntent)
    }

    /** From Tehran to Mashhad, today (picking both cities sets the departure to today). */
    fun searchTehranMashhad(activity: FlightActivity) {
        pickCity(activity, 0, "Tehran")
        pickCity(activity, 1, "Mashhad")
        click(screen(activity), "Search flights")
        awaitUi { views(screen(activity), FlightCell::class.java).isNotEmpty() }
    }

    fun intent(cls: Class<out Activity>): Intent = Intent(RuntimeEnvironment.getApplication(), cls)

    fun <T : View> views(root: View, type: Class<T>): List<T> {
        val found = ArrayList<T>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (type.isInstance(v)) found.add(type.cast(v)!!)
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        return found
    }

    /** The texts shown, with Persian digits (the app's "fa" locale formats numbers so) as ASCII digits. */
    fun texts(root: View): List<String> = views(root, TextView::class.java).map { plain(it.text) }

    /** The shown text view whose text is this text, else the first whose text contains it. */
    fun text(root: View, text: String): TextView? = views(root, TextView::class.java).let { shown ->
        shown.firstOrNull { plain(it.text).trim() == text } ?: shown.firstOrNull { plain(it.text).contains(text) }
    }

    private fun plain(text: CharSequence): String = text.map { if (it in '۰'..'۹') '0' + (it - '۰') else it }.joinToString("")

    fun screen(activity: Activity): View = activity.window.decorView.also { seen.add(it) }

    /** The last dialog shown (alerts, sheets, pickers), while it shows. */
    fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    /** Taps a list row as a finger does (rows that lists handle through touch, not clicks). */
    fun tap(row: View) {
        var child = row
        while (child.parent !is RecyclerView) child = child.parent as View
        val list = child.parent as RecyclerView
        val x = child.left + child.width / 2f
        val y = child.top + child.height / 2f
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    fun click(root: View, text: String) {
        val view = text(root, text) ?: error("no \"$text\" in ${texts(root)}")
        var v: View? = view
        while (v != null && !v.isClickable) v = v.parent as? View
        (v ?: view).performClick()
    }
}
