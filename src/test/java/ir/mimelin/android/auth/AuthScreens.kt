package ir.mimelin.android.auth

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import ir.mimelin.android.AppTest
import ir.mimelin.android.ui.auth.AuthActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.splash.view.SplashActivity
import ir.mimelin.android.widget.CustomEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The sign-in screens as a user meets them: from the splash screen's buttons, typing and tapping on the page on top. */
abstract class AuthScreens : AppTest() {

    /** Taps a splash screen button and opens the AuthActivity that it starts. */
    fun fromSplash(button: Int): AuthActivity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.findViewById<View>(button)!!.performClick()
        assertTrue(splash.isFinishing)
        return open(shadowOf(splash).nextStartedActivity)
    }

    fun open(intent: Intent): AuthActivity = Robolectric.buildActivity(AuthActivity::class.java, intent).setup().get()

    /** The page on top of the activity's stack, once it is a [page]. */
    fun AuthActivity.page(page: Class<out Fragment>): View {
        await { page.isInstance(getTopFragment()) && (getTopFragment() as Fragment).view != null }
        return (getTopFragment() as Fragment).requireView()
    }

    fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

    /** The text box of a field (a CustomEditText keeps its EditText inside). */
    fun View.input(id: Int): EditText = find<View>(id).let { if (it is CustomEditText) it.getChildAt(0) else it } as EditText

    fun View.type(id: Int, text: String) = input(id).setText(text)

    fun View.tap(id: Int) = find<View>(id).performClick()

    fun View.shown(id: Int) = find<View>(id).visibility == View.VISIBLE

    /** Waits for the activity to start MainActivity on a cleared task. */
    fun AuthActivity.awaitMain() {
        var next: Intent? = null
        await { shadowOf(this).nextStartedActivity?.also { next = it } != null }
        assertEquals(MainActivity::class.java.name, next!!.component!!.className)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, next!!.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    fun received(path: String) = server.received().filter { it.path.endsWith(path) }
}
