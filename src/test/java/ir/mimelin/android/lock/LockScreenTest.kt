/*
 * Checks the passcode lock screen the launcher routes to once a passcode is stored. The right code
 * goes on to the main screen, a wrong one shows the error, no fingerprint hardware leaves only the
 * code prompt, and forgetting the code signs the user out. The screen reacts to the typed text
 * alone, with no button tap, as the checks right after setText show.
 */
package ir.mimelin.android.lock

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import ir.mimelin.android.AppTest
import ir.mimelin.android.R
import ir.mimelin.android.ui.fingerprint.view.FingerPrintActivity
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.splash.view.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class LockScreenTest : AppTest() {

    /** Launches the app with a passcode set, as the launcher does, and opens the lock screen it routes to. */
    private fun launchLocked(): FingerPrintActivity {
        signIn()
        // The passcode is stored through a created SplashActivity's DataManager before launch, so
        // the launcher picks the lock screen.
        Robolectric.buildActivity(SplashActivity::class.java).create().get().dataManager.setSetPassMode("1234")
        return launch(FingerPrintActivity::class.java)
    }

    @Test
    fun theRightPasscodeOpensTheMainScreen() {
        val lock = launchLocked()
        lock.findViewById<EditText>(R.id.etpass).setText("1234")
        assertEquals(MainActivity::class.java.name, shadowOf(lock).nextStartedActivity.component?.className)
        assertTrue(lock.isFinishing)
    }

    @Test
    fun aWrongPasscodeShowsTheErrorAndStaysLocked() {
        val lock = launchLocked()
        lock.findViewById<EditText>(R.id.etpass).setText("9999")
        assertEquals(View.VISIBLE, lock.findViewById<View>(R.id.fail_pass).visibility)
        // A null nextStartedActivity means the wrong code started no screen.
        assertNull(shadowOf(lock).nextStartedActivity)
    }

    @Test
    fun withoutFingerprintHardwareOnlyThePasscodeIsAskedFor() {
        val lock = launchLocked()
        assertEquals(View.GONE, lock.findViewById<ImageView>(R.id.img_finger).visibility)
        assertEquals(lock.getString(R.string.choose_pass_hint), lock.findViewById<TextView>(R.id.label_choose_pass_hint).text.toString())
    }

    @Test
    fun forgettingThePasscodeEndsTheSession() {
        val lock = launchLocked()
        lock.findViewById<View>(R.id.txt_forget_pass).performClick()
        // Forgetting clears both the stored passcode and the server login, and starts
        // LandingActivity.
        assertFalse(lock.dataManager.hasSetPassMode())
        assertFalse(lock.dataManager.isServerLoggedIn())
        assertEquals(LandingActivity::class.java.name, shadowOf(lock).nextStartedActivity.component?.className)
    }
}
