/*
 * Tests for the push path. They check that AppFirebaseMessagingService registers a new token with
 * the server, and that it turns a notification RemoteMessage into a system notification whose
 * content intent carries a deep link. They also check that LandingActivity forwards a data extra
 * to MainActivity. The last two tests share one deep-link JSON: i holds the URI, and each sp entry
 * names a string extra by k with value v.
 */
package ir.mimelin.android.messages

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import com.google.firebase.messaging.RemoteMessage
import ir.mimelin.android.AppTest
import ir.mimelin.android.R
import ir.mimelin.android.service.AppFirebaseMessagingService
import ir.mimelin.android.ui.landing.view.LandingActivity
import ir.mimelin.android.ui.main.view.MainActivity
import ir.mimelin.android.ui.transactions.view.TransactionsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class PushTest : AppTest() {

    /**
     * As the asserts show, the i value becomes the intent's data and each sp pair becomes a string
     * extra on that intent.
     */
    private val deepLink = """{"i":"mimelin://transaction","sp":[{"k":"transaction_id","v":"T1001"}]}"""

    @Test
    fun aNewPushTokenIsRegisteredWithTheServer() {
        signIn()
        // The service is created through Robolectric and onNewToken is called directly, as the
        // messaging library would after a token refresh.
        Robolectric.setupService(AppFirebaseMessagingService::class.java).onNewToken("push-token-1")
        await { server.received().any { it.path.endsWith("/notification/id") } }
        // Taking the last matching request checks the newest registration in case more than one
        // was sent.
        val call = server.received().last { it.path.endsWith("/notification/id") }
        assertEquals("push-token-1", call.form["notificationId"])
        assertEquals("firebase", call.form["provider"])
    }

    @Test
    fun aNotificationMessageShowsANotificationThatOpensItsDeepLink() {
        val message = RemoteMessage(Bundle().apply {
            // The gcm.n keys fill the message's notification part, so the service sees a
            // notification and not only data. The deep link travels as a plain data entry.
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Your top-up")
            putString("gcm.n.body", "The charge code is ready")
            putString("data", deepLink)
        })
        // No sign-in here, so posting the notification depends on no session.
        Robolectric.setupService(AppFirebaseMessagingService::class.java).onMessageReceived(message)

        val context = RuntimeEnvironment.getApplication()
        // single() fails if the service posted no notification or more than one.
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Your top-up", notification.extras.getString(Notification.EXTRA_TITLE))
        // The shadow keeps the intents the PendingIntent wraps; the last one is what a tap on the
        // notification would start.
        val opened = shadowOf(notification.contentIntent).savedIntents.last()
        assertEquals(Uri.parse("mimelin://transaction"), opened.data)
        assertEquals("T1001", opened.getStringExtra("transaction_id"))
    }

    @Test
    fun aPushOpenedAtTheLauncherOpensTheMainScreenAndItsDeepLink() {
        signIn()
        val intent = Intent(RuntimeEnvironment.getApplication(), LandingActivity::class.java).putExtra("data", deepLink)
        val landing = shadowOf(Robolectric.buildActivity(LandingActivity::class.java, intent).setup().get())
        // nextStartedActivity returns started activities in order. So the first call yields the
        // deep-link intent and the second yields the explicit MainActivity start.
        val link = landing.nextStartedActivity
        assertEquals(MainActivity::class.java.name, landing.nextStartedActivity.component?.className)
        // The link resolves, as on a device, to the activity that the manifest registers for it.
        val target = RuntimeEnvironment.getApplication().packageManager.resolveActivity(link, 0)!!.activityInfo
        assertEquals(MainActivity::class.java.name, target.name)
        // Retargeting the link at the resolved class replays what the system does when the link
        // fires.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(link).setClassName(target.packageName, target.name)).setup().get()
        // The toast names the transaction's title, which shows that the transaction_id extra
        // reached MainActivity and that the transaction was found not paid.
        await { ShadowToast.getTextOfLatestToast() == main.getString(R.string.transaction_not_paid, "Mobile top-up") }
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is TransactionsFragment)
    }
}
