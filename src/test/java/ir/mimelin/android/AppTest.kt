package ir.mimelin.android

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.home.view.ProductsFragment
import app.utils.LoginMode
import backend.BackendServer
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.splash.view.SplashActivity
import ir.mimelin.android.ui.useful.EvratoRowItemView
import ir.mimelin.android.ui.vitrin.view.host.HostFragment
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The app under Robolectric against the backend stand-in, which each test class starts on a free
 * port and points the app's api_base_url setting at.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    /** Runs the main looper until the condition holds (network calls finish on other threads). */
    fun await(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            Thread.sleep(10)
        }
    }

    /** Lets the answers to this test's last requests reach its own screens, not the next test's start. */
    @After
    fun settle() {
        val end = System.currentTimeMillis() + 3_000
        do {
            val asked = server.received().size
            Thread.sleep(250)
            shadowOf(Looper.getMainLooper()).idle()
        } while (asked != server.received().size && System.currentTimeMillis() < end)
    }

    /**
     * Robolectric drops a shown snackbar's timeout between tests, so Material's SnackbarManager would keep it current:
     * the next test's snackbar would wait behind it, held only weakly, and be lost to a garbage collection.
     */
    @After
    fun forgetSnackbars() {
        val manager = Class.forName("com.google.android.material.snackbar.SnackbarManager")
        val instance = manager.getDeclaredMethod("getInstance").apply { isAccessible = true }.invoke(null)
        for (field in listOf("currentSnackbar", "nextSnackbar")) manager.getDeclaredField(field).apply { isAccessible = true }.set(instance, null)
    }

    /** Signs in as the login screen does (auth/login), so the screens start with the user's server session. */
    fun signIn(phone: String = "09120000001", password: String = "secret1") {
        val dataManager = Robolectric.buildActivity(SplashActivity::class.java).create().get().dataManager
        val token = dataManager.login(mapOf("username" to phone, "password" to password)).blockingFirst()
        dataManager.updateUserInfo(LoginMode.LOGGED_IN_MODE_SERVER, token.accessToken!!, token.refreshToken!!, token.tokenType!!)
    }

    /** Starts the launcher (LandingActivity) and opens the screen it routes this session to, with the intent it sent. */
    fun <T : Activity> launch(screen: Class<T>): T {
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        var next: Intent? = null
        await { shadowOf(landing).nextStartedActivity?.also { next = it } != null }
        assertEquals(screen.name, next!!.component!!.className)
        return Robolectric.buildActivity(screen, next).setup().get()
    }

    /** The home products page in the main screen's services host, once it is there. */
    fun MainActivity.home(): ProductsFragment? = (supportFragmentManager.findFragmentById(R.id.container) as? HostFragment)
        ?.childFragmentManager?.fragments?.filterIsInstance<ProductsFragment>()?.singleOrNull()

    /** The home row tile (EvratoRowItemView) whose title shows this text. */
    fun View.findTile(text: String): View? {
        if (this is TextView && this.text.toString() == text) {
            var v: View = this
            while (v !is EvratoRowItemView) v = v.parent as View
            return v
        }
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).findTile(text)?.let { return it }
        return null
    }

    companion object {
        lateinit var server: BackendServer

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            server = BackendServer.start(0)
            System.setProperty("mimelin.api.url", server.baseUrl())
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() = server.stop()
    }
}
