/*
 * Walks the sign-up screens from the splash button: the phone check that decides which fields
 * appear, the terms link and the referrer guide, registration, SMS code entry, and the resend and
 * by-hand SMS fallbacks driven by the main looper's clock. Each phone number is chosen for the
 * answer the backend gives it, such as registered, invited or blocked.
 */
package ir.mimelin.android.auth

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import ir.mimelin.android.R
import ir.mimelin.android.ui.auth.AuthActivity
import ir.mimelin.android.ui.auth.signup.view.SignUpFragment
import ir.mimelin.android.ui.auth.verify.view.VerifyFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class SignUpTest : AuthScreens() {

    private fun signUpPage(): Pair<AuthActivity, View> {
        val auth = fromSplash(R.id.btnSignUp)
        return auth to auth.page(SignUpFragment::class.java)
    }

    /** Types the phone and taps continue; returns once the number was checked. */
    private fun View.submitPhone(phone: String) {
        // Counts the earlier checks of this number, so a request from a previous step is not taken
        // for this one.
        val before = received("checkNumber/$phone").size
        type(R.id.etPhone, phone)
        tap(R.id.btnContinue)
        // && binds tighter than ||, so the wait ends when a new check was recorded and a toast is
        // shown, or when the password field appears. For a registered number the toast ends it;
        // for a new one the password field does.
        await { received("checkNumber/$phone").size > before && ShadowToast.getTextOfLatestToast() != null || shown(R.id.etPassword) }
    }

    /** Signs up with the phone up to the code page. */
    private fun registered(phone: String): Pair<AuthActivity, View> {
        val (auth, page) = signUpPage()
        page.submitPhone(phone)
        page.type(R.id.etPassword, "pass-$phone")
        page.tap(R.id.cbTerms)
        page.tap(R.id.btnSubmit)
        // Returns the code page once VerifyFragment is on top, after auth/register was sent.
        return auth to auth.page(VerifyFragment::class.java)
    }

    @Test
    fun aNewNumberGoesOnToPasswordAndReferrerId() {
        val (_, page) = signUpPage()
        page.submitPhone("09120000004")
        assertTrue(page.shown(R.id.etPassword) && page.shown(R.id.flReferrerId) && page.shown(R.id.btnSubmit))
        assertFalse(page.shown(R.id.btnContinue))
    }

    @Test
    fun aNumberThatWasInvitedGetsNoReferrerIdField() {
        val (_, page) = signUpPage()
        page.submitPhone("09120000003")
        assertTrue(page.shown(R.id.etPassword))
        assertFalse(page.shown(R.id.flReferrerId))
    }

    @Test
    fun aRegisteredNumberIsToldSo() {
        val (_, page) = signUpPage()
        page.submitPhone("09120000001")
        assertEquals("This phone number is already registered. Log in instead.", ShadowToast.getTextOfLatestToast())
        assertFalse(page.shown(R.id.etPassword))
    }

    @Test
    fun aBlockedNumberIsToldSo() {
        val (_, page) = signUpPage()
        page.submitPhone("09120000009")
        assertEquals("This phone number is blocked.", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anInvalidNumberIsNotSent() {
        val (_, page) = signUpPage()
        page.type(R.id.etPhone, "0912")
        page.tap(R.id.btnContinue)
        // The check is local: the field shows an error and no checkNumber request is recorded.
        assertEquals("This value is not valid", page.input(R.id.etPhone).error)
        assertTrue(received("checkNumber/0912").isEmpty())
    }

    @Test
    fun theReferrerGuideLoadsWithThePage() {
        val (_, page) = signUpPage()
        // The guide icon shows only after the markup request for it has loaded.
        await { page.shown(R.id.ivUserIdGuide) }
        assertTrue(received("services/markup/dontHaveId").isNotEmpty())
        page.tap(R.id.ivUserIdGuide)
        assertTrue(ShadowDialog.getLatestDialog() is BottomSheetDialog && ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun theTermsLinkOpensTheTerms() {
        val (auth, page) = signUpPage()
        page.submitPhone("09120000007")
        val terms = page.find<TextView>(R.id.tvTerms)
        (terms.text as Spanned).getSpans(0, terms.text.length, ClickableSpan::class.java).single().onClick(terms)
        val next = shadowOf(auth).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, next.action)
        assertEquals("https://service.example/terms", next.dataString)
    }

    @Test
    fun signUpWithTheSmsCodeOpensTheMainScreen() {
        val (auth, page) = registered("09120000005")
        // An empty referrerId is still sent when the field is left blank.
        assertEquals(mapOf("phone" to "09120000005", "password" to "pass-09120000005", "referrerId" to ""), received("auth/register").last().form)
        page.type(R.id.etCode, server.store().lastCode("09120000005"))
        page.tap(R.id.btnSubmit)
        auth.awaitMain()
        assertTrue(server.store().user("09120000005").registered())
        assertTrue(auth.dataManager.isServerLoggedIn())
        assertEquals("09120000005", auth.dataManager.getUserPhone())
    }

    @Test
    fun theCodeCanBeSentAgainAndThenByHand() {
        val (auth, page) = registered("09120000006")
        // Advancing the looper's clock by 61 s runs out the countdown, so the resend button
        // appears.
        shadowOf(auth.mainLooper).idleFor(Duration.ofSeconds(61))
        assertTrue(page.shown(R.id.btnResendSMS))
        page.tap(R.id.btnResendSMS)
        await { page.shown(R.id.tvSMSSentAgain) }
        assertEquals(1, received("auth/register/resend").size)

        // After another 65 s the by-hand SMS button is expected.
        shadowOf(auth.mainLooper).idleFor(Duration.ofSeconds(65))
        assertTrue(page.shown(R.id.btnSendSMS))
        page.tap(R.id.btnSendSMS)
        // The by-hand button starts an SMS intent, whose address and body are compared with the
        // values the screen fills in.
        val sms = shadowOf(auth).nextStartedActivity
        assertEquals("sms:1000001234567", sms.dataString)
        assertEquals("7030", sms.getStringExtra("sms_body"))
    }

    @Test
    fun leavingTheCodePageJustAfterTheCodeIsSentAgainIsSafe() {
        val (auth, page) = registered("09120000006")
        shadowOf(auth.mainLooper).idleFor(Duration.ofSeconds(61))
        page.tap(R.id.btnResendSMS)
        await { page.shown(R.id.tvSMSSentAgain) }
        auth.onBackPressed()
        // Waits until no VerifyFragment still has a view; the test passes if the pending timer
        // then fires without throwing.
        await { auth.supportFragmentManager.fragments.none { it is VerifyFragment && it.view != null } }
        // the "sent again" notice's 3 s timer runs after the page is gone
        shadowOf(auth.mainLooper).idleFor(Duration.ofSeconds(3))
    }
}
