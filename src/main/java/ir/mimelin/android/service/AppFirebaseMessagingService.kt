/*
 * Handles Firebase Cloud Messaging callbacks: it registers refreshed tokens with the server and
 * turns messages that carry a notification payload into system notifications. On a new token,
 * sendNotificationId stores the id and posts it with device details through DataManager, and
 * NotificationIdObserver disposes that subscription when it completes. showNotification builds a
 * launch intent from an optional Gson-parsed "data" JSON field and wraps it in a back-stack
 * PendingIntent. It then optionally attaches a big picture, creates the channel on Android O and
 * later, and posts the notification.
 */
package ir.mimelin.android.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import app.data.repository.DataManager
import app.model.purchase.FirebaseData
import ir.mimelin.android.utils.Logger
import ir.mimelin.android.utils.SchedulerProvider
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.squareup.picasso.Picasso
import dagger.android.AndroidInjection
import io.reactivex.disposables.CompositeDisposable
import ir.mimelin.android.Base
import ir.mimelin.android.R
import ir.mimelin.android.ui.main.view.MainActivity
import java.io.IOException
import javax.inject.Inject

class AppFirebaseMessagingService : FirebaseMessagingService() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var gson: Gson

    private lateinit var launchIntent: Intent

    /**
     * Injection has to come before any callback reads dataManager or gson, since reading a
     * lateinit field before it is set throws UninitializedPropertyAccessException.
     */
    override fun onCreate() {
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Logger.debug("fcm ${remoteMessage.notification?.body}")
        // Data-only messages, where notification is null, are logged but show nothing.
        if (remoteMessage.notification != null) {
            showNotification(remoteMessage)
        }
    }

    override fun onNewToken(token: String) {
        Logger.debug("FCM Token: $token")
        sendNotificationId(token)
    }

    fun sendNotificationId(notificationId: String) {
        // When the server session is not logged in, the token is neither stored nor sent.
        if (!dataManager.isServerLoggedIn()) return

        dataManager.setNotificationId(notificationId)

        val deviceId = dataManager.getDeviceUid()

        val map = mutableMapOf<String, String>()
        map["notificationId"] = notificationId
        map["provider"] = "firebase"
        map["bundleId"] = "ir.mimelin.android"
        map["uniqueId"] = deviceId
        map["distributionChannel"] = Base.get().getString(R.string.distribution_channel)

        // Each call gets its own CompositeDisposable; the observer disposes it when the request
        // completes.
        val compositeDisposable = CompositeDisposable()

        val disposable = dataManager.registerNotificationId(map)
            .compose(SchedulerProvider().getSchedulersForSingle())
            .subscribeWith(NotificationIdObserver(compositeDisposable))

        compositeDisposable.add(disposable)
    }

    fun showNotification(message: RemoteMessage) {
        Logger.debug(message.data.toString())
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        var firebaseData: FirebaseData? = null
        if (message.data["data"] != null) {
            // The "data" entry is a JSON string mapped onto FirebaseData, and malformed JSON makes
            // Gson throw.
            firebaseData = gson.fromJson(message.data["data"], FirebaseData::class.java)
        }

        if (firebaseData != null) {
            // A non-empty intent field is parsed as the URI of an ACTION_VIEW intent, and the int,
            // string and long parameter maps become extras. An empty field falls back to opening
            // MainActivity.
            launchIntent = if (firebaseData.intent.isNotEmpty()) {
                Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(firebaseData.intent)
                    firebaseData.intParams.forEach {
                        putExtra(it.key, it.value)
                    }
                    firebaseData.stringParams.forEach {
                        putExtra(it.key, it.value)
                    }
                    firebaseData.longParams.forEach {
                        putExtra(it.key, it.value)
                    }
                }
            } else {
                Intent(this, MainActivity::class.java)
            }

            launchIntent.apply {
                // Assigning flags replaces any flags already set, leaving only NEW_TASK.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        } else {
            // Without a data payload the launch intent is an empty Intent, with no action or
            // component.
            launchIntent = Intent()
        }

        val stackBuilder: TaskStackBuilder = TaskStackBuilder.create(applicationContext)
        stackBuilder.addNextIntentWithParentStack(launchIntent)
        // Every notification uses request code 0 with FLAG_UPDATE_CURRENT, so a new one overwrites
        // the extras of the earlier PendingIntent.
        val resultPendingIntent: PendingIntent? = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)

        // Uses the channel named in the payload, or "fcmDefaultChannel" when the payload names
        // none.
        val CHANNEL_ID = message.notification?.channelId ?: "fcmDefaultChannel"

        val soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val mBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(message.notification?.title)
            .setContentText(message.notification?.body)
            .setAutoCancel(true)
            .setPriority(1)
            .setSound(soundUri)
            .setContentIntent(resultPendingIntent)

        if (message.notification?.imageUrl != null) {
            val s = NotificationCompat.BigPictureStyle()
            // Loads the image synchronously; if loading fails the notification is shown without it
            try {
                val bm = Picasso.with(Base.get()).load(message.notification?.imageUrl).get()
                s.bigPicture(bm)
                mBuilder.setStyle(s)
            } catch (e: IOException) {
                Logger.debug("fcm image load failed: ${e.message}")
            }
        }
        val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not change its importance, so only the
            // first creation sets IMPORTANCE_HIGH.
            val notificationChannel = NotificationChannel(CHANNEL_ID, "ChannelFirebase", NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(notificationChannel)
        }
        // The fixed id 0 means each new notification replaces the one shown before it.
        notificationManager.notify(0, mBuilder.build())
    }

}
