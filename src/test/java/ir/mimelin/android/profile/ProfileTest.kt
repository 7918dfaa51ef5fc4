package ir.mimelin.android.profile

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.repository.DataManager
import android.os.Looper
import androidx.viewpager.widget.ViewPager
import java.time.Duration
import ir.mimelin.android.adapter.HostPagerAdapter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import ir.mimelin.android.AppTest
import ir.mimelin.android.R
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.splash.view.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The profile screens as the signed-in seed user (09120000001, 100,000 toman credit) meets them. */
abstract class ProfileTest : AppTest() {

    /** Signs in and stores the user's info and phone, as the main screen does on start. */
    fun signedIn(phone: String = "09120000001", password: String = "secret1"): DataManager {
        signIn(phone, password)
        val dataManager = Robolectric.buildActivity(SplashActivity::class.java).create().get().dataManager
        dataManager.setUserPhone(phone)
        dataManager.setUserInfo(dataManager.getUserInfo().blockingFirst().data)
        return dataManager
    }

    /** The main screen as the launcher opens it, on the profile tab and its page (0 credit, 1 ids, 2 settings). */
    fun profileTab(page: Int): MainActivity {
        val main = launch(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.mBottomNavigation).selectedItemId = R.id.navigation_profile
        await { main.findViewById<TabLayout>(R.id.tabss) != null }
        main.findViewById<TabLayout>(R.id.tabss).getTabAt(page)!!.select()
        val pages = main.findViewById<ViewPager>(R.id.viewpagerr)
        await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); (pages.adapter as HostPagerAdapter).getItem(page).view?.isLaidOut == true }
        return main
    }

    /** Taps the view and opens the screen that the tap started, with the intent it sent. */
    inline fun <reified T : Activity> tapToOpen(from: Activity, view: View): T {
        view.performClick()
        val next = shadowOf(from).nextStartedActivity
        org.junit.Assert.assertEquals(T::class.java.name, next?.component?.className)
        return open<T>(next)
    }

    inline fun <reified T : Activity> open(intent: Intent? = null): T =
        Robolectric.buildActivity(T::class.java, intent).setup().get()

    /** The class name of the screen the activity started last. */
    fun started(activity: Activity): String? = shadowOf(activity).nextStartedActivity?.component?.className

    fun awaitToast(text: String) = await { ShadowToast.showedToast(text) }

    /** Waits for a new alert dialog and taps its button. */
    fun tapDialogButton(button: Int, after: AlertDialog? = null) {
        await { ShadowAlertDialog.getLatestAlertDialog().let { it != null && it != after && it.isShowing } }
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
    }

    /** Taps a row of a list, as a finger does. */
    fun RecyclerView.tapRow(position: Int) {
        val row = layoutManager!!.findViewByPosition(position)!!
        val x = row.left + row.width / 2f
        val y = row.top + row.height / 2f
        val time = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** The list's row that shows the text, scrolled to when it is further down. */
    fun RecyclerView.rowWithText(text: String): View? {
        await { adapter!!.itemCount > 0 }
        for (position in 0 until adapter!!.itemCount) {
            scrollToPosition(position)
            await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); layoutManager!!.findViewByPosition(position) != null }
            layoutManager!!.findViewByPosition(position)!!.viewWithText(text)?.let { return layoutManager!!.findViewByPosition(position) }
        }
        return null
    }

    fun requests(path: String) = server.received().filter { it.path == "/api/$path" }

    /** The view under this one that shows the text. */
    fun View.viewWithText(text: String): View? = if (this is TextView && this.text.toString() == text) this
        else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).viewWithText(text) } }
}
