/*
 * Exercises the passcode setup and settings screens. Each passcode step is a separate
 * UserPassActivity. enter() types a code, taps continue and returns the Intent the step would
 * start. start() then builds that Intent into the next step by hand, because Robolectric only
 * records started activities. Stored results are read back through the activity's DataManager.
 */
package ir.mimelin.android.lock

import android.content.Intent
import android.view.View
import android.widget.EditText
import ir.mimelin.android.AppTest
import ir.mimelin.android.R
import ir.mimelin.android.ui.base.view.BaseActivity
import ir.mimelin.android.ui.userpass.userpasssetting.view.UserPassSettingActivity
import ir.mimelin.android.ui.userpass.view.UserPassActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class PasscodeTest : AppTest() {

    private fun start(intent: Intent): UserPassActivity = Robolectric.buildActivity(UserPassActivity::class.java, intent).setup().get()

    /** Types the code and taps the step's button; the screen this step opens next, or null. */
    private fun enter(screen: BaseActivity, code: String): Intent? {
        screen.findViewById<EditText>(R.id.etpass).setText(code)
        screen.findViewById<View>(R.id.btnContinue).performClick()
        // Null means the step refused the code and started nothing.
        return shadowOf(screen).nextStartedActivity
    }

    /** The passcode settings, opened (as the profile tab does) once a passcode is set. */
    private fun settings(pass: String = "1234"): UserPassSettingActivity {
        // The passcode is stored between create and start, so it is in place before the settings
        // screen starts and resumes.
        val controller = Robolectric.buildActivity(UserPassSettingActivity::class.java).create()
        controller.get().dataManager.setSetPassMode(pass)
        return controller.start().resume().visible().get()
    }

    @Test
    fun settingAPasscodeKeepsItAndOpensItsSettings() {
        val screen = start(Intent(RuntimeEnvironment.getApplication(), UserPassActivity::class.java))
        val next = enter(screen, "1234")
        assertTrue(screen.dataManager.checkSetPassMode("1234"))
        assertEquals(UserPassSettingActivity::class.java.name, next!!.component?.className)
    }

    @Test
    fun changingThePasscodeAsksForTheCurrentOneThenTheNewOneTwice() {
        val settings = settings()
        // The middle row opens the change flow. It asks for the current code (1234), then the new
        // one (5678), then the new one again; the last step leads back to the settings.
        settings.findViewById<View>(R.id.cnt_middle).performClick()
        val newStep = enter(start(shadowOf(settings).nextStartedActivity), "1234")!!
        val againStep = enter(start(newStep), "5678")!!
        assertEquals(UserPassSettingActivity::class.java.name, enter(start(againStep), "5678")!!.component?.className)
        assertTrue(settings.dataManager.checkSetPassMode("5678"))
    }

    @Test
    fun aWrongCurrentPasscodeShowsTheError() {
        val settings = settings()
        settings.findViewById<View>(R.id.cnt_middle).performClick()
        val change = start(shadowOf(settings).nextStartedActivity)
        assertEquals(null, enter(change, "9999"))
        assertEquals(View.VISIBLE, change.findViewById<View>(R.id.fail_passes).visibility)
    }

    @Test
    fun aNewPasscodeEnteredDifferentlyAgainShowsTheError() {
        // With the newpass extra the first step takes a new code at once and leads to the repeat
        // step, with no check of a current code.
        val first = start(Intent(RuntimeEnvironment.getApplication(), UserPassActivity::class.java).putExtra("newpass", true))
        val again = start(enter(first, "5678")!!)
        // 5670 differs from 5678 in its last digit, so the repeat does not match and no screen
        // follows.
        assertEquals(null, enter(again, "5670"))
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.fail_passes).visibility)
    }

    @Test
    fun turningLoginWithThePasscodeOffDropsThePasscode() {
        val settings = settings()
        settings.findViewById<View>(R.id.loginWithPass).performClick()
        assertFalse(settings.dataManager.hasSetPassMode())
        assertFalse(settings.dataManager.getSetting().loginPass)
    }

    @Test
    fun theFingerprintSwitchSaysWhenTheDeviceHasNoFingerprint() {
        val settings = settings()
        // Robolectric's default device reports no fingerprint. Turning the switch on is therefore
        // refused with a toast, and fingerprintEnabled stays false.
        settings.findViewById<View>(R.id.fingerprint).performClick()
        assertEquals(settings.getString(R.string.fingerprint_unavailable), ShadowToast.getTextOfLatestToast())
        assertFalse(settings.dataManager.getSetting().fingerprintEnabled)
    }
}
