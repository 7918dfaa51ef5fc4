/*
 * Checks where the launcher sends the user and that the handshake reaches the test backend. Each
 * test either builds a LandingActivity and waits for the activity it starts, or calls the data
 * manager directly.
 */
package ir.mimelin.android

import app.model.version.VersionResponse
import app.utils.LoginMode
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.splash.view.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LandingTest : AppTest() {

    private fun launch() = Robolectric.buildActivity(LandingActivity::class.java).setup().get()

    /**
     * Polls through await because the launcher decides only after asynchronous work; it returns
     * the class name of the first started intent.
     */
    private fun routedTo(activity: LandingActivity): String? {
        var next: String? = null
        await { shadowOf(activity).nextStartedActivity?.component?.className?.also { next = it } != null }
        return next
    }

    @Test
    fun aFreshInstallOpensTheSplashScreen() {
        assertEquals(SplashActivity::class.java.name, routedTo(launch()))
    }

    @Test
    fun aSignedInUserOpensTheMainScreen() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).create().get()
        // Storing a server login through a SplashActivity's data manager makes the next launch see
        // a signed-in session.
        splash.dataManager.updateUserInfo(LoginMode.LOGGED_IN_MODE_SERVER, "token", "refresh", "Bearer")
        assertEquals(MainActivity::class.java.name, routedTo(launch()))
    }

    @Test
    fun theHandshakeReachesTheBackendWithTheAppHeaders() {
        val response = launch().dataManager.handshake(VersionResponse.buildHeaders()).blockingFirst()
        assertTrue(response.success)
        val call = server.received().last { it.path.endsWith("/handshake") }
        // The build number must arrive both as a header and as a form field.
        assertEquals("280", call.header("buildNumber"))
        assertEquals("280", call.form["buildNumber"])
    }
}
