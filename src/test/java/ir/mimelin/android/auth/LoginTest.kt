/*
 * Drives the login, in-app login and password-reset flows through real fragment pages, typing and
 * tapping the views a user would. It then checks both the requests the test backend recorded and
 * the session the data manager stored. The backend's store supplies the SMS code and the stored
 * password.
 */
package ir.mimelin.android.auth

import android.content.Intent
import ir.mimelin.android.R
import ir.mimelin.android.ui.auth.AuthActivity
import ir.mimelin.android.ui.auth.login.view.LoginFragment
import ir.mimelin.android.ui.auth.password.forgot.view.ForgotFragment
import ir.mimelin.android.ui.auth.password.reset.view.ResetPassFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginTest : AuthScreens() {

    /**
     * page() waits for LoginFragment to be the top page with a view, so typing is safe right after
     * the activity opens.
     */
    private fun AuthActivity.logIn(phone: String, password: String) {
        val page = page(LoginFragment::class.java)
        page.type(R.id.etPhone, phone)
        page.type(R.id.etPassword, password)
        page.tap(R.id.btnSubmit)
    }

    @Test
    fun logInFromTheSplashScreenOpensTheMainScreen() {
        val auth = fromSplash(R.id.btnLogin)
        auth.logIn("09120000001", "secret1")
        auth.awaitMain()
        assertEquals(mapOf("username" to "09120000001", "password" to "secret1"), received("auth/login").last().form)
        assertTrue(auth.dataManager.isServerLoggedIn())
        assertEquals("09120000001", auth.dataManager.getUserPhone())
    }

    @Test
    fun aWrongPasswordShowsTheServersError() {
        val auth = fromSplash(R.id.btnLogin)
        auth.logIn("09120000001", "wrong")
        // The error toast appears only after the backend answers, so the test waits for it before
        // comparing the text.
        await { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("The phone number or password is wrong.", ShadowToast.getTextOfLatestToast())
        assertFalse(auth.dataManager.isServerLoggedIn())
    }

    @Test
    fun aLoginOpenedFromInsideTheAppJustCloses() {
        // These extras open the activity as from inside the app; it is expected to finish without
        // starting anything.
        val auth = open(Intent(RuntimeEnvironment.getApplication(), AuthActivity::class.java)
                .putExtra("extra_page_action", 2).putExtra("open_main_activity", false))
        auth.logIn("09120000001", "secret1")
        await { auth.isFinishing }
        assertNull(shadowOf(auth).nextStartedActivity)
    }

    @Test
    fun aForgottenPasswordIsResetWithTheSmsCode() {
        val auth = fromSplash(R.id.btnLogin)
        auth.page(LoginFragment::class.java).tap(R.id.btnForgotPassword)
        val forgot = auth.page(ForgotFragment::class.java)
        forgot.type(R.id.etPhone, "09120000002")
        forgot.tap(R.id.btnSubmit)
        val reset = auth.page(ResetPassFragment::class.java)
        // The code is read from the backend's store, as the user would read it from the SMS.
        reset.type(R.id.etCode, server.store().lastCode("09120000002"))
        reset.type(R.id.etPassword, "newsecret2")
        reset.tap(R.id.btnSubmit)
        auth.awaitMain()
        // The new password is checked on the server side, and the stored session shows that the
        // reset also signs the user in.
        assertEquals("newsecret2", server.store().user("09120000002").password)
        assertTrue(auth.dataManager.isServerLoggedIn())
    }
}
